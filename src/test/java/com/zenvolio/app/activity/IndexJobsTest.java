/*
 * Drives the index screen and the share screen under Robolectric, each against a ShellServer that
 * answers request paths with JSON from a map of path to answer. Each test starts the program and
 * builds the activity. It then waits for the expected request with await and checks views, toasts
 * or the effect of a broadcast.
 */
package com.zenvolio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.fragment.ProfileFragmentV3;
import com.zenvolio.app.module.operation.activity.AppShareActivity;
import com.zenvolio.app.start.ProgramStart;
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
import java.util.List;

/** One program start a class: the start's state lives in statics of the app. */
@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {
    private ShellServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsFollowTheRolesMenuTheActionOpensTheMeTabOnTheRolesProfileAndTheUnreadBroadcastSetsTheBadge() throws Exception {
        // Answers only the roles profile, with role 101 of interest 1; its nickname, loginName and
        // fansNum are what the Me tab is expected to show.
        server = new ShellServer("{\"/v1/roles/profile\": {\"success\": true, \"roles\": {\"id\": 101, \"interestId\": 1,"
                + " \"nickname\": \"Trail Ann\", \"loginName\": \"13812345678\", \"interest\": {\"iid\": 1, \"profileConf\": \"[]\"}},"
                + " \"dynamic\": {\"fansNum\": 7}}}");
        ProgramStart.launch();
        // Action 4 is expected to open the fragment tagged tab4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("action", 4);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        ViewGroup tabs = index.findViewById(R.id.rgTab);
        assertEquals(Arrays.asList("Home", "Moments", "Messages", "Me"), ProgramStart.visibleTexts(tabs));
        assertTrue(server.await("/v1/roles/profile", 1).contains("rid=101"));
        assertTrue(index.getSupportFragmentManager().getFragments().toString(),
                index.getSupportFragmentManager().findFragmentByTag("tab4") instanceof ProfileFragmentV3);
        View me = index.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        // The profile answer is applied asynchronously, so the test polls until the nickname
        // appears before checking the rest.
        ShellServer.until(() -> texts(me).contains("Trail Ann"));
        // The login name 13812345678 is expected masked as 138****5678, its middle four digits
        // hidden, and fansNum as the plain text 7.
        assertTrue(texts(me).toString(), texts(me).containsAll(Arrays.asList("Trail Ann", "138****5678", "7")));

        // Child 2 is the Messages tab, the third of Home, Moments, Messages, Me.
        TextView badge = ((TabBottomTool.TabChildView) tabs.getChildAt(2)).getUnreadTv();
        // sendBroadcastSync delivers before it returns, so the badge can be checked without idling
        // the looper.
        LocalBroadcastManager.getInstance(index).sendBroadcastSync(new Intent("com.zenvolio.IndexActivity.update_unread_msg")
                .putExtra("arg_unread_number", 5));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        LocalBroadcastManager.getInstance(index).sendBroadcastSync(new Intent("com.zenvolio.IndexActivity.update_unread_msg")
                .putExtra("arg_unread_number", 0));
        // A count of zero hides the badge entirely instead of showing 0.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void savingTheSharePosterWhenNoSharePolicyIsGivenToastsAFailureInsteadOfCrashing() throws Exception {
        // An empty map leaves every path without a configured answer, including the policy request
        // awaited below.
        server = new ShellServer("{}");
        ProgramStart.launch();
        AppShareActivity share = Robolectric.buildActivity(AppShareActivity.class).setup().get();
        assertTrue(server.await("/v1/getPolicy", 1).contains("policyType=7"));
        share.findViewById(R.id.saveLocalTv).performClick();
        assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the text of every TextView in the tree depth-first, parent before children, without
     * checking visibility.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
