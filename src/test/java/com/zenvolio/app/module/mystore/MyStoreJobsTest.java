/*
 * Robolectric tests for the store screens, each starting a CommerceServer with its own answers by
 * path and stopping it after the test. One test checks that the shop id from the detail answer
 * reaches the activities list request and that a shop without goods hides the goods tab. The other
 * checks that the info screen hands its description to the text editor already cut to a limit.
 */
package com.zenvolio.app.module.mystore;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreInfoActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.module.shopping.CommerceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStoreJobsTest {

    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeLoadsItsActivitiesAndHidesGoodsTabWithoutShop() throws Exception {
        server = CommerceServer.start("{\"/v1/ridshop/detail\": {\"success\": true, \"t\": {\"id\": 42, \"hasShop\": 0,"
                + " \"isNeedConsult\": 0, \"isNeedNotify\": 0}}}", 0);
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class, new Intent()).setup().get();
        // The pattern must match within one log line, since [^\n]* cannot cross lines, so
        // shopId=42 has to be among the parameters of the activities list request itself; 42 is
        // the id from the detail answer.
        waitFor(() -> logHas("/v1/ridshop/act/list \\{[^\\n]*shopId=42"));
        // hasShop is 0 in the answer, so the goods tab is expected to be gone while the events tab
        // stays.
        assertEquals(View.GONE, store.findViewById(R.id.goodsTv).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.eventTv).getVisibility());
    }

    @Test
    public void aLongDescriptionIsCutToTheLimitInTheEditor() throws Exception {
        server = CommerceServer.start("{}", 0);
        RidShop shop = new RidShop();
        shop.setShopDesc("A shop by the river with boats and tents");
        MyStoreInfoActivity info = Robolectric.buildActivity(MyStoreInfoActivity.class, new Intent().putExtra("obj", shop)).setup().get();
        info.findViewById(R.id.storeDescLl).performClick();
        TextEditActivity edit = Robolectric.buildActivity(TextEditActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // The 40-character description is expected to arrive cut to its first 20 characters,
        // trailing space included.
        assertEquals("A shop by the river ", ((EditText) edit.findViewById(R.id.etText)).getText().toString());
    }

    private boolean logHas(String regex) {
        // (?s) lets .* span newlines, so the regex may match on any line of the whole log.
        return server.log().matches("(?s).*" + regex + ".*");
    }
}
