/*
 * Opens the run history for role 77 against a canned list of three runs. It reads the adapter's
 * month-title rows in order and checks each month's label and total distance in kilometres.
 */
package com.zenvolio.app.module.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.running.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The run history of a role: runs from /v1/lbs/orbit/list, grouped by month with each month's total distance. */
@RunWith(RobolectricTestRunner.class)
public class RunHistoryJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void runsAreGroupedByMonthWithTheirTotals() throws Exception {
        // Runs 1 and 2 fall in one month and total 5000 + 3000 m, shown as 8.00公里; run 3 is alone
        // in the earlier month with 2.00; the later month must come first.
        server = new MapMediaServer("{\"/v1/lbs/orbit/list\": {\"success\": true, \"data\": ["
                + "{\"id\": 1, \"startTime\": 1793707200000, \"distance\": 5000, \"timespan\": 1800},"
                + "{\"id\": 2, \"startTime\": 1794312000000, \"distance\": 3000, \"timespan\": 900},"
                + "{\"id\": 3, \"startTime\": 1791201600000, \"distance\": 2000, \"timespan\": 600}]}}").start();
        ProgramStart.launch();
        AllCyclingRecordActivity history = Robolectric.buildActivity(AllCyclingRecordActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), AllCyclingRecordActivity.class).putExtra("role_id", 77L)).setup().get();
        // The role_id extra 77 is sent as rid=77.
        assertTrue(server.await("/v1/lbs/orbit/list").contains("rid=77"));
        MapMediaServer.settle();
        List<String> months = new ArrayList<>();
        ListView list = ProgramStart.find(history.getWindow().getDecorView(), ListView.class);
        // Only month-title beans are collected; the run rows between them are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TrackRecordBean && ((TrackRecordBean) item).isMonthTitle()) {
                months.add(((TrackRecordBean) item).getMonth() + " " + ((TrackRecordBean) item).getTotalDistane());
            }
        }
        assertEquals(Arrays.asList("11月 8.00公里", "10月 2.00公里"), months);
    }
}
