/*
 * Robolectric test of the role drawer. A guest login answers with three roles, and the test checks
 * the drawer's rows. A frozen role is refused with a toast, and another role is switched to, which
 * restarts the main screen and requests the new role's friends. role builds each role's JSON with
 * a two-entry menu.
 */
package com.zenvolio.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LeftMenuJobsTest {
    private ShellServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRoleDrawerRefusesAFrozenRoleAndSwitchesToAnother() throws Exception {
        // Role 101 is the last used. Role 102 on Camping has status 2, the one the test expects to
        // be refused, and role 103 on Cycling has status 1.
        server = new ShellServer("{\"/v1/registerV2/login/guest\": {\"success\": true, \"uid\": 2001, \"accessToken\": \"t\","
                + " \"lastUsedRole\": 101, \"roles\": [" + role(101, 1, "Outdoors", 1) + "," + role(102, 2, "Camping", 2)
                + "," + role(103, 3, "Cycling", 1) + "]}}");
        IndexActivity index = (IndexActivity) ProgramStart.launch();
        ShellServer.settle();
        View drawer = index.findViewById(R.id.left_drawer);
        // Rows are added asynchronously, so the looper runs until the first one appears.
        ShellServer.until(() -> ((android.view.ViewGroup) drawer.findViewById(R.id.drawer_id)).getChildCount() > 0);
        // Three roles are answered and two rows are expected, leaving out the last used role 101.
        // The message shows AppApplication's role count, to tell a short role list apart from
        // missing rows.
        assertEquals(AppApplication.getUserRoleList().size() + " roles", 2, ((android.view.ViewGroup) drawer.findViewById(R.id.drawer_id)).getChildCount());
        android.view.ViewGroup rows = drawer.findViewById(R.id.drawer_id);
        assertEquals("Camping", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.menu_name)).getText().toString());
        rows.getChildAt(0).performClick();
        // The toast text is asserted exactly, so any change to the app's message string fails this
        // test.
        assertEquals("该用户被冻结，不能切换到此用户", ShadowToast.getTextOfLatestToast());
        // A refused switch starts nothing.
        assertNull(shadowOf(index).getNextStartedActivity());
        rows.getChildAt(1).performClick();
        // Switching restarts the main screen rather than updating it in place.
        assertEquals(IndexActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertEquals(103, AppApplication.getCurrentUserRole(3).getId());
        // The first friends request after the switch is expected to carry the new role's id.
        assertTrue(server.await("/v1/friends/all", 1).contains("rid=103"));
    }

    /**
     * status is inserted as given, and the menu lists only Home and Messages.
     */
    private static String role(long id, long iid, String name, int status) {
        return "{\"id\": " + id + ", \"uid\": 2001, \"interestId\": " + iid + ", \"nickname\": \"Guest\", \"status\": " + status
                + ", \"interest\": {\"iid\": " + iid + ", \"iname\": \"" + name + "\", \"menuInfo\": [{\"name\": \"Home\", \"type\": 1},"
                + " {\"name\": \"Messages\", \"type\": 3}]}}";
    }
}
