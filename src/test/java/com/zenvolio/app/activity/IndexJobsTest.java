package com.zenvolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.contacts.fragment.ContactFragment;
import com.zenvolio.core.view.TabBottomTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {
    private ShellServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private IndexActivity start(String answers, Integer action) throws Exception {
        server = new ShellServer(answers);
        android.app.Activity a = ProgramStart.launch();
        System.out.println("DBG fg=" + a + " finishing=" + a.isFinishing() + " next=" + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
            + " roles=" + AppApplication.getUserRoleList() + " cur=" + AppApplication.getCurrentUserRole(1) + " tok=" + AppApplication.getAccessToken());
        IndexActivity index = (IndexActivity) a;
        if (action != null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("action", action);
            index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        }
        ShellServer.settle();
        return index;
    }

    @Test
    public void tabsFollowTheRolesMenuAndTheActionExtraPicksOne() throws Exception {
        IndexActivity index = start("{}", 3);
        ViewGroup tabs = index.findViewById(R.id.rgTab);
        assertEquals(Arrays.asList("Home", "Moments", "Messages", "Me"), ProgramStart.visibleTexts(tabs));
        assertTrue(tabs.getChildAt(2).isSelected());
        assertTrue(index.getSupportFragmentManager().findFragmentById(R.id.index_container) instanceof ContactFragment);
    }

    @Test
    public void theUnreadBroadcastSetsTheMessagesBadge() throws Exception {
        IndexActivity index = start("{}", null);
        TextView badge = ((TabBottomTool.TabChildView) ((ViewGroup) index.findViewById(R.id.rgTab)).getChildAt(2)).getUnreadTv();
        LocalBroadcastManager.getInstance(index).sendBroadcastSync(new Intent("com.zenvolio.IndexActivity.update_unread_msg")
                .putExtra("arg_unread_number", 5));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        LocalBroadcastManager.getInstance(index).sendBroadcastSync(new Intent("com.zenvolio.IndexActivity.update_unread_msg")
                .putExtra("arg_unread_number", 0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theMeTabShowsTheRolesProfile() throws Exception {
        IndexActivity index = start("{\"/v1/roles/profile\": {\"success\": true, \"roles\": {\"id\": 101, \"interestId\": 1,"
                + " \"nickname\": \"Trail Ann\", \"loginName\": \"13812345678\", \"interest\": {\"iid\": 1, \"profileConf\": []}},"
                + " \"dynamic\": {\"fansNum\": 7}}}", 4);
        assertTrue(server.await("/v1/roles/profile", 1).contains("101"));
        View root = index.findViewById(R.id.index_container);
        assertTrue(ProgramStart.visibleTexts(root).containsAll(Arrays.asList("Trail Ann", "138****5678", "7")));
    }

    @Test
    public void theRoleDrawerRefusesAFrozenRoleAndSwitchesToAnother() throws Exception {
        IndexActivity index = start("{\"/v1/registerV2/login/guest\": {\"success\": true, \"uid\": 2001, \"accessToken\": \"t\","
                + " \"lastUsedRole\": 101, \"roles\": [" + role(101, 1, "Outdoors", 1) + "," + role(102, 2, "Camping", 2)
                + "," + role(103, 3, "Cycling", 1) + "]}}", null);
        View drawer = index.findViewById(R.id.left_drawer);
        row(drawer, "Camping").performClick();
        assertEquals("该用户被冻结，不能切换到此用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(index).getNextStartedActivity());
        row(drawer, "Cycling").performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(103, AppApplication.getCurrentUserRole(3).getId());
        assertTrue(server.await("/v1/friends/all", 1).contains("103"));
    }

    private static String role(long id, long iid, String name, int status) {
        return "{\"id\": " + id + ", \"uid\": 2001, \"interestId\": " + iid + ", \"nickname\": \"Guest\", \"status\": " + status
                + ", \"interest\": {\"iid\": " + iid + ", \"iname\": \"" + name + "\", \"menuInfo\": [{\"name\": \"Home\", \"type\": 1},"
                + " {\"name\": \"Messages\", \"type\": 3}]}}";
    }

    private static View row(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " not shown", !found.isEmpty());
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        return row;
    }
}
