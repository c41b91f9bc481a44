package com.zenvolio.app.module.live;

import static org.junit.Assert.assertTrue;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A photo-and-text live: its header from /live/get, then its items from /live/item/list. */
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
}
