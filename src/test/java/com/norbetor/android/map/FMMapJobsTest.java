package com.norbetor.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norbetor.android.data.FMMapDataManager;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.store.activity.FMMapActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The indoor store map opens its map by id; without the map it fails cleanly and polls no locations. */
@RunWith(RobolectricTestRunner.class)
public class FMMapJobsTest {
    private MapMediaServer server;

    @Before
    public void start() throws Exception {
        server = new MapMediaServer("{}").start();
        ProgramStart.launch();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aMapThatCanNotBeHadFailsToOpenAndTheScreenClosesCleanly() throws Exception {
        ShadowLog.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMMapActivity.class)
                .putExtra("titleName", "Mall").putExtra("MapId", "1001").putExtra("MapName", "2001");
        ActivityController<FMMapActivity> controller = Robolectric.buildActivity(FMMapActivity.class, intent).setup();
        MapMediaServer.settle();
        // No map server here: the download answers 100, and the screen hears of it with the map's path.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FMMapActivity")) {
            reported |= item.msg.equals("onMapInitFailure: " + FMMapDataManager.getFMMapFilePath("1001"));
        }
        assertTrue(reported);
        controller.pause().stop().destroy();
        assertEquals("", server.await("/v1/lbs/getLocationV2"));
    }
}
