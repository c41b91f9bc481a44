/*
 * Covers the outdoors sign-up flow: the join screen, the contact picker it starts, the group
 * choice, and the joined list. Each test starts an OutdoorsServer from canned answers and launches
 * the program through it before building a screen; openSignUp builds the join screen for an event
 * passed as JSON in the obj extra. Results between screens are fed back with the shadow activity's
 * receiveResult, and the requests sent are read with await and request.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.ActivityContactActivity;
import com.zenvolio.app.module.outdoors.activity.ActivityJoinActivity;
import com.zenvolio.app.module.outdoors.activity.JoinedActivitiesActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.app.view.dialog.SelectListDialog2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventSignUpJobsTest {
    private static final String JOIN = "/v1/activity/joinInOne";
    /**
     * The event's start time in epoch milliseconds; it must come back unchanged as the period
     * parameter and as the extra_time result.
     */
    private static final long START = 1767225600000L;
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityJoinActivity openSignUp(String joinAnswer) throws Exception {
        // joinAnswer becomes the answer for JOIN alone.
        server = new OutdoorsServer("{\"" + JOIN + "\": " + joinAnswer + "}");
        server.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJoinActivity.class).putExtra("type", 0)
                .putExtra("obj", "{\"id\": 7, \"iid\": 1, \"title\": \"Hike\", \"subType\": 1, \"startTime\": " + START + "}");
        return Robolectric.buildActivity(ActivityJoinActivity.class, intent).setup().get();
    }

    @Test
    public void signUpSendsTheChosenContactsAndReturnsTheDate() throws Exception {
        ActivityJoinActivity join = openSignUp("{\"success\": true, \"data\": {\"needPay\": false}}");
        ShadowActivity shadow = shadowOf(join);
        join.findViewById(R.id.ll_select_member).performClick();
        // The member row starts the contact picker; below, its result is fed back with one adult
        // contact under the contact extra.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(ActivityContactActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<ActivityContact> contacts = new ArrayList<>();
        contacts.add(new Gson().fromJson("{\"nickName\": \"Ann\", \"mobile\": \"13800000000\", \"sex\": 2, \"adult\": 1}", ActivityContact.class));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("contact", contacts));

        join.findViewById(R.id.btn_submit).performClick();
        String logged = server.await(JOIN, 1);
        // rid=101 is not in the obj extra, so it comes from the launched program; this subType 1
        // event must be sent as activityType 2.
        for (String param : new String[]{"activityId=7", "activityType=2", "iid=1", "rid=101", "period=" + START}) {
            assertTrue(param + " in " + logged, server.request(JOIN).contains(param));
        }
        // The contact's nickName and mobile are sent as name and phone, with its sex unchanged.
        assertTrue(logged, logged.contains("\"name\":\"Ann\",\"phone\":\"13800000000\",\"sex\":2"));
        assertTrue(join.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // On success the screen finishes with RESULT_OK and hands back the start time as
        // extra_time.
        assertEquals(START, shadow.getResultIntent().getLongExtra("extra_time", 0));
    }

    @Test
    public void signUpWithoutContactsSendsNothing() throws Exception {
        ActivityJoinActivity join = openSignUp("{\"success\": true}");
        join.findViewById(R.id.btn_submit).performClick();
        // With no contact chosen, the log from await(JOIN, 0) must hold no JOIN request and the
        // screen stays open.
        assertFalse(server.await(JOIN, 0).contains(JOIN));
        assertFalse(join.isFinishing());
    }

    @Test
    public void withSeveralGroupsTheGroupTitleOpensTheGroupChoice() throws Exception {
        server = new OutdoorsServer("{}");
        server.launch();
        // subType 3 with two groups; eventGroupInfo is itself a JSON string.
        ActivityInfo info = new Gson().fromJson("{\"id\": 7, \"iid\": 1, \"title\": \"Hike\", \"subType\": 3,"
                + " \"eventGroupInfo\": \"[{\\\"groupName\\\": \\\"May\\\"}, {\\\"groupName\\\": \\\"June\\\"}]\"}", ActivityInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityContactActivity.class).putExtra("obj", info);
        ListView members = Robolectric.buildActivity(ActivityContactActivity.class, intent).setup().get().findViewById(R.id.lv_members);
        // The first member row is built straight from the adapter and its title clicked.
        members.getAdapter().getView(0, null, members).findViewById(R.id.tv_title).performClick();
        Dialog groups = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing SelectListDialog2; the message prints the dialog
        // otherwise.
        assertTrue(String.valueOf(groups), groups instanceof SelectListDialog2 && groups.isShowing());
    }

    @Test
    public void aJoinedActivityWhoseDetailScreenReturnsOkLeavesTheJoinedList() throws Exception {
        server = new OutdoorsServer("{\"/v1/activity/getMyActV2\": {\"success\": true,"
                + " \"activityList\": [{\"id\": 7, \"iid\": 1, \"title\": \"Hike\", \"activityType\": 3,"
                + " \"startTime\": " + START + ", \"poster\": \"http://img.example/p.jpg\"}]}}");
        Intent intent = JoinedActivitiesActivity.newIntent(server.launch(), 1, 101, 2001, 1, true);
        JoinedActivitiesActivity joined = Robolectric.buildActivity(JoinedActivitiesActivity.class, intent).setup().get();
        server.await("/v1/activity/getMyActV2", 1);
        assertTrue(ProgramStart.visibleTexts(joined.getWindow().getDecorView()).contains("Hike"));
        ListView list = ((PullToRefreshListView) joined.findViewById(R.id.listview)).getRefreshableView();
        // Position 1 is clicked for the only activity, as the refreshable list carries its header
        // at position 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // RESULT_OK fed back to the screen the row started brings a second getMyActV2 request,
        // after which Hike must no longer be shown.
        shadowOf(joined).receiveResult(shadowOf(joined).getNextStartedActivity(), Activity.RESULT_OK, null);
        server.await("/v1/activity/getMyActV2", 1);
        assertFalse(ProgramStart.visibleTexts(joined.getWindow().getDecorView()).contains("Hike"));
    }
}
