/*
 * Checks that a live room opened by room number plays in its player fragment when free, and stays
 * without video while its fee is unpaid. open serves a room whose fee is the argument, launches
 * the program, opens the room and waits for the enter request. Whether video plays is measured by
 * counting SurfaceViews under the fragment tagged video_play, and click presses dialog buttons by
 * their text. On the paid path, the order request and a call to the room's call method with 0 must
 * both happen before a surface appears.
 */
package com.zenvolio.app.module.aliplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A live video room plays in the program's player fragment; a room with a fee plays only once it is paid. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The fee goes into the JSON as Java prints a double, so 0 becomes 0.0 and 5 becomes 5.0; the
     * same server also answers the order request with orderId 9.
     */
    private VideoPlayNewVersionActivity open(double fee) throws Exception {
        server = new MapMediaServer("{\"/online/enter\": {\"success\": true, \"video\": {\"id\": 3, \"roomNo\": \"r1\", \"status\": 1,"
                + " \"fee\": " + fee + ", \"nickname\": \"Ann\", \"pushUrl\": \"rtmp://live.example/r1\"}},"
                + " \"/v1/order/createV2\": {\"success\": true, \"orderId\": 9}}").start();
        ProgramStart.launch();
        VideoPlayNewVersionActivity room = Robolectric.buildActivity(VideoPlayNewVersionActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), VideoPlayNewVersionActivity.class).putExtra("room_number", "r1")).setup().get();
        // The room number from the intent's room_number extra must reach the enter request.
        assertTrue(server.await("/online/enter").contains("r1"));
        return room;
    }

    /**
     * Counts the SurfaceViews in the subtree, this view included; 1 means the player has its
     * surface, 0 means none was added.
     */
    private static int surfaces(View view) {
        int n = view instanceof SurfaceView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += surfaces(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    /**
     * Fails the test unless the fragment under this tag is an AliLiveVideoPlayFragment, then
     * returns that fragment's view.
     */
    private static View player(VideoPlayNewVersionActivity room) {
        Fragment player = room.getSupportFragmentManager().findFragmentByTag("video_play");
        assertTrue(player instanceof AliLiveVideoPlayFragment);
        return player.getView();
    }

    /**
     * Clicks every TextView in the tree whose text matches, not only the first, and keeps walking
     * the tree after a click.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void aFreeRoomPlaysAtOnce() throws Exception {
        assertEquals(1, surfaces(player(open(0))));
    }

    @Test
    public void aRoomWithAFeeDoesNotPlayUntilPaid() throws Exception {
        VideoPlayNewVersionActivity room = open(5);
        assertEquals(0, surfaces(player(room)));
        // The latest dialog is the fee prompt; pressing its 确定 button must send an order carrying
        // the room number as keys.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String order = server.await("/v1/order/createV2");
        assertTrue(order, order.contains("orderType=11") && order.contains("keys=r1"));
        assertEquals(0, surfaces(player(room)));
        // The WeChat stand-in answers unpaid; here the test reports a paid order.
        room.call(0);
        // Only after call(0) does the surface count go from 0 to 1.
        assertEquals(1, surfaces(player(room)));
    }
}
