/*
 * Checks two circle screens against a RestStandIn that each test starts with a request log in a
 * TemporaryFolder and sets up as the proxy. The mute-time test picks a list row, waits for the
 * screen to finish, and checks both the result returned to the caller and the POST written to the
 * log. The club-info test taps two rows before any profile data can arrive and checks that no
 * screen was started. tearDown stops the server, so every test must assign rest.
 */
package com.zenvolio.core.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.core.R;
import com.zenvolio.core.circle.activity.CircleInfoActivity;
import com.zenvolio.core.circle.activity.CircleMemberForbidTimeActivity;
import com.zenvolio.standin.RestStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RestStandIn rest;

    @After
    public void tearDown() {
        rest.stop();
    }

    @Test
    public void muteTimeScreenPostsTheChosenTimeAndReturnsIt() throws Exception {
        File log = tmp.newFile("requests.log");
        rest = RestStandIn.start(null, log).useAsProxy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMemberForbidTimeActivity.class)
                .putExtra("channel_id", 7L).putExtra("role_id", 102L);
        Activity activity = Robolectric.buildActivity(CircleMemberForbidTimeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Position 1 is the second row, the choice this test expects to mean 3600000 ms.
        list.performItemClick(null, 1, 1);
        // The screen finishes asynchronously after its request, so poll up to 400 turns of 25 ms
        // sleep and looper time.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // extra_time carries the chosen time in milliseconds: 3600000 ms is 60 minutes.
        assertEquals(3600000L, shadowOf(activity).getResultIntent().getLongExtra("extra_time", 0));
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log writes the path followed by the request's parameters.
        assertTrue(logged, logged.contains("/v1/silence/add {"));
        // The channel_id and role_id extras come back as cid and modifyRid, and waitTime equals
        // the returned time.
        for (String param : new String[]{"cid=7", "modifyRid=102", "waitTime=3600000"}) {
            assertTrue(logged, logged.contains(param));
        }
    }

    @Test
    public void clubRowsTappedBeforeTheProfileLoadsOpenNothing() throws Exception {
        rest = RestStandIn.start(null, tmp.newFile("requests.log")).useAsProxy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleInfoActivity.class)
                .putExtra("apiCid", 7L).putExtra("channel_id", "CHANNEL_CLUB_7");
        Activity activity = Robolectric.buildActivity(CircleInfoActivity.class, intent).setup().get();
        // Runs only the main-loop work already due, without waiting for the network, so the
        // profile is still unloaded when the rows are tapped.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.club_dynamic_ll).performClick();
        activity.findViewById(R.id.rl_share).performClick();
        // No started intent means both taps were ignored.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
