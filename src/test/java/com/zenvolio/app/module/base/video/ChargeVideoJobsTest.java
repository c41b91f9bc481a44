/*
 * Tests a paid video album under Robolectric against a MapMediaServer. The cases are listing an
 * album's items, refusing to play them while the album costs, ordering it, and playing a free one.
 * They also cover filling the player after it went to the background and sending a filter with the
 * followed-videos reload. open and clickItem hold the steps the list tests share.
 */
package com.zenvolio.app.module.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.base.video.activity.ChargeVideoListActvity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.activity.FollowChargeVideoActivity;
import com.zenvolio.app.module.base.video.fragment.FollowChargeVideoFragment;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoItemResponseV2.T2Bean;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A paid video course: its items list from /v1/svideo/item/list/new; while the album costs, items don't play and it is bought. */
@RunWith(RobolectricTestRunner.class)
public class ChargeVideoJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Starts the server with album 7 holding items 11 and 12 at the given cost, starts the
     * program, opens the list for album 7 and checks the request named it; cost enters the JSON as
     * Java prints a double, 9.9 as 9.9 and 0 as 0.0.
     */
    private ChargeVideoListActvity open(double cost) throws Exception {
        server = new MapMediaServer("{\"/v1/svideo/item/list/new\": {\"success\": true, \"t1\": {\"id\": 7, \"title\": \"Knots\","
                + " \"cost\": " + cost + ", \"num\": 2}, \"t2\": [{\"id\": 11, \"name\": \"Bowline\"}, {\"id\": 12, \"name\": \"Clove hitch\"}]},"
                + " \"/v1/order/createV2\": {\"success\": true, \"orderId\": 9}}").start();
        ProgramStart.launch();
        ChargeVideoListActvity list = Robolectric.buildActivity(ChargeVideoListActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoListActvity.class).putExtra("id", 7L)).setup().get();
        assertTrue(server.await("/v1/svideo/item/list/new").contains("videoId=7"));
        return list;
    }

    /**
     * Clicks the row whose adapter item is a T2Bean with this id, skipping rows of other types,
     * and fails when none matches; the click passes a null view.
     */
    private static void clickItem(ChargeVideoListActvity list, long id) {
        ListView listView = ProgramStart.find(list.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof T2Bean && ((T2Bean) item).getId() == id) {
                listView.performItemClick(null, i, listView.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void aPaidAlbumListsItsItemsPlaysNoneAndIsBought() throws Exception {
        ChargeVideoListActvity list = open(9.9);
        List<String> texts = ProgramStart.visibleTexts(list.getWindow().getDecorView());
        // A cost of 9.9 is expected shown as ¥9.90, next to the pay button.
        assertTrue(texts.toString(), texts.contains("Bowline") && texts.contains("去支付") && texts.contains("¥9.90"));
        clickItem(list, 11);
        assertEquals("请付费后观看", ShadowToast.getTextOfLatestToast());
        // The refused item starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        // Tapping the price creates an order, expected with orderType=18 and the album id 7 as
        // keys.
        list.findViewById(R.id.price_tv).performClick();
        String order = server.await("/v1/order/createV2");
        assertTrue(order, order.contains("orderType=18") && order.contains("keys=7"));
    }

    @Test
    public void aFreeAlbumPlaysTheTappedItem() throws Exception {
        // Cost 0 makes the album free, so tapping item 12 plays it.
        ChargeVideoListActvity list = open(0);
        clickItem(list, 12);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(ChargeVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(12L, play.getLongExtra("id", 0));
    }

    @Test
    public void detailsArrivingAfterThePlayerWentToTheBackgroundStillFillIt() throws Exception {
        server = new MapMediaServer("{\"/v1/svideo/item/get\": {\"success\": true, \"data\": {\"id\": 12, \"name\": \"Clove hitch\","
                + " \"url\": \"http://media.example/12.mp4\", \"cost\": 0}}}").start();
        ProgramStart.launch();
        ActivityController<ChargeVideoPlayActivity> play = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", 12L)).setup();
        // The player is paused, its state saved and then stopped before the detail request is
        // awaited, so the answer is handled while the activity is in the background; the
        // video_play fragment must still be there.
        play.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(server.await("/v1/svideo/item/get").contains("itemId=12"));
        assertNotNull(play.get().getSupportFragmentManager().findFragmentByTag("video_play"));
    }

    @Test
    public void aFilterOnTheFollowedVideosIsSentWithTheReload() throws Exception {
        // Answers the followed list with no entries; the first await is for the initial load,
        // before the filter is set.
        server = new MapMediaServer("{\"/v1/svideo/follow/list\": {\"success\": true, \"data\": []}}").start();
        ProgramStart.launch();
        FollowChargeVideoActivity follow = Robolectric.buildActivity(FollowChargeVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowChargeVideoActivity.class).putExtra("type", "1")).setup().get();
        server.await("/v1/svideo/follow/list");
        ((FollowChargeVideoFragment) follow.getSupportFragmentManager().findFragmentById(R.id.content)).filterMixture("Knots");
        // filterMixture is expected to reload the followed list with the filter sent as tag=Knots,
        // the parameter named in await's second argument.
        assertTrue("no follow list request with tag=Knots", server.await("/v1/svideo/follow/list", "tag=Knots").length() > 0);
    }
}
