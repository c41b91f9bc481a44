/*
 * Tests the points screens against a CommerceServer: a record list grouped by day, a daily
 * sign-in, and the VIP card before and after it expires. Each screen is built with an empty intent
 * after the server starts, and waitFor polls until the loaded text appears. rows renders every
 * adapter item of the record list and tells day headers from record lines by the views they hold.
 */
package com.zenvolio.app.module.base.integral;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.integral.activity.IntegralRecordActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.shopping.CommerceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegralJobsTest {

    /**
     * One day in milliseconds, 86400000, kept as a long by the L suffix.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pointRecordsAreGroupedByDayWithDayTotals() throws Exception {
        // Two records fall on this value's day, one at it and one an hour earlier, and a third
        // falls a full day before.
        long noon = 1765368000000L;
        server = CommerceServer.start("{\"/v1/coin/record_list\": {\"success\": true, \"data\": ["
                + "{\"opType\": 3, \"coinNum\": 7, \"updateTime\": " + (noon - DAY) + "},"
                + "{\"opType\": 2, \"coinNum\": 3, \"updateTime\": " + (noon - 3600000) + "},"
                + "{\"opType\": 1, \"coinNum\": 5, \"updateTime\": " + noon + "}]}}", 0);
        IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.recordListView)).getRefreshableView();
        waitFor(() -> rows(list).size() == 5);
        // Newest day first: that day's header with 5 in and 3 out, then its records +5 and -3,
        // then the earlier day with 7 in and nothing out; opType 2 counts as spending while 1 and
        // 3 count as income.
        assertEquals("[收入:5 支出:3, +5, -3, 收入:7 支出:0, +7]", rows(list).toString());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Asks the adapter for each row with no recycled view, so every item is inflated
            // fresh.
            View row = adapter.getView(i, null, list);
            // A header row holds incomeTotale and expendTotal and a record row holds
            // scoreboardNum; a row with neither is skipped.
            if (row.findViewById(R.id.incomeTotale) != null) {
                rows.add(text(row, R.id.incomeTotale) + " " + text(row, R.id.expendTotal));
            } else if (row.findViewById(R.id.scoreboardNum) != null) {
                rows.add(text(row, R.id.scoreboardNum));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dailySignInAddsPointsAndClosesTheButton() throws Exception {
        server = CommerceServer.start("{\"/v1/coin/accu_get\": {\"success\": true, \"t1\": {\"give_coin\": 30, \"recharge_coin\": 20,"
                + " \"totalSignCount\": 4, \"todaySignCount\": 0}, \"t2\": []},"
                + " \"/v1/coin/sign\": {\"success\": true, \"data\": 5}}", 0);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent()).setup().get();
        TextView points = signIn.findViewById(R.id.integralNum);
        // The shown total is give_coin plus recharge_coin: 30 + 20 = 50.
        waitFor(() -> "我的积分\n50分".equals(points.getText().toString()));
        View button = signIn.findViewById(R.id.signInLl);
        assertTrue(button.isClickable());
        button.performClick();
        // The data of 5 in the sign answer is added, 50 + 5 = 55, and the sign-in count goes from
        // 4 to 5.
        waitFor(() -> "我的积分\n55分".equals(points.getText().toString()));
        assertEquals("累计签到\n5次", ((TextView) signIn.findViewById(R.id.signinTotal)).getText().toString());
        assertFalse(button.isClickable());
    }

    @Test
    public void vipShowsDaysUntilExpiryAndOffersJoiningOnceExpired() throws Exception {
        long now = System.currentTimeMillis();
        String card = "\"data1\": {\"weal_desc\": \"Perks\", \"vip_welfare\": \"[]\"}";
        // The list answers the two screen openings in turn: the first card expires in just under
        // ten days, the second expired a day ago.
        server = CommerceServer.start("{\"/v1/vip/get/profile\": ["
                + "{\"success\": true, \"data\": {\"title\": \"Gold\", \"invalid_time\": " + (now + 10 * DAY - 60000) + "}, " + card + "},"
                + "{\"success\": true, \"data\": {\"title\": \"Gold\", \"invalid_time\": " + (now - DAY) + "}, " + card + "}]}", 0);
        VipActivity active = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        TextView signature = active.findViewById(R.id.signature);
        waitFor(() -> signature.getText().toString().startsWith("会员将于"));
        // Ten days less a minute shows as 10, so a partial day counts as a whole one.
        assertEquals("会员将于10天后过期哦~", signature.getText().toString());
        assertEquals("续费", ((Button) active.findViewById(R.id.buyBtn)).getText().toString());

        VipActivity expired = Robolectric.buildActivity(VipActivity.class, new Intent()).setup().get();
        Button buy = expired.findViewById(R.id.buyBtn);
        // Once the card has expired, the button reads 开通 and the vip code entry is hidden.
        waitFor(() -> "开通".equals(buy.getText().toString()));
        assertEquals(View.GONE, expired.findViewById(R.id.vipCodeClick).getVisibility());
    }
}
