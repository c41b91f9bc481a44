package com.zenvolio.app.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvolio.app.R;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A photo-and-text live: its header from /live/get, then its items from /live/item/list; a ticketed one is entered once paid. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aLiveShowsItsTitleAndItems() throws Exception {
        server = new MapMediaServer("{\"/live/get\": {\"success\": true, \"t\": {\"id\": 3, \"rid\": 900, \"type\": 1,"
                + " \"title\": \"Summit push\"}}, \"/live/item/list\": {\"success\": true, \"t\": [{\"id\": 1, \"type\": 1,"
                + " \"createTime\": 1000, \"senderName\": \"Ann\", \"content\": \"{\\\"text\\\":\\\"Camp 2 reached\\\"}\"}]}}").start();
        ProgramStart.launch();
        ActivityController<LiveContentListActivity> controller = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        LiveContentListActivity live = controller.get();
        assertTrue(server.await("/live/get").contains("liveId=3"));
        assertTrue(server.await("/live/item/list").contains("liveId=3"));
        MapMediaServer.settle();
        List<String> texts = ProgramStart.visibleTexts(live.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Summit push") && texts.contains("Camp 2 reached"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTicketedLiveIsEnteredOnlyOncePaid() throws Exception {
        server = new MapMediaServer("{\"/live/get\": {\"success\": true, \"t\": {\"id\": 4, \"rid\": 900, \"type\": 1,"
                + " \"title\": \"Night climb\", \"fee\": 30}}, \"/v1/order/createV2\": {\"success\": true, \"orderId\": 9}}").start();
        ProgramStart.launch();
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                LiveDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        assertTrue(server.await("/live/get").contains("liveId=4"));
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // Screens the start opened are behind us.
        }
        detail.findViewById(R.id.btnEnter).performClick();
        String order = server.await("/v1/order/createV2");
        assertTrue(order, order.contains("orderType=17") && order.contains("keys=4"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The WeChat stand-in answers unpaid; here the test reports a paid ticket.
        detail.call(0);
        Intent entered = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiveContentListActivity.class.getName(), entered.getComponent().getClassName());
        assertEquals(4L, entered.getLongExtra("id", 0));
    }
}
