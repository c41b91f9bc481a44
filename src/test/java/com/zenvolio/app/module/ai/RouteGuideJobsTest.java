package com.zenvolio.app.module.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.ai.activity.TrackDetailActivity;
import com.zenvolio.app.module.ai.activity.TrackListActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The audio route guide: routes list from /v1/trip/road/list, and a row opens its route. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuideJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void routesListAndARowOpensItsRoute() throws Exception {
        server = new MapMediaServer("{\"/v1/trip/road/list\": {\"success\": true, \"data\": [{\"id\": 8, \"title\": \"Wutong\","
                + " \"mileage\": 12500, \"pointCount\": 5, \"start\": \"Gate\", \"end\": \"Summit\", \"createTime\": 1700000000000}]}}").start();
        ProgramStart.launch();
        TrackListActivity list = Robolectric.buildActivity(TrackListActivity.class).setup().get();
        assertTrue(server.await("/v1/trip/road/list").contains("pageNumber=1"));
        List<String> texts = ProgramStart.visibleTexts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全程12公里,共5处标记点") && texts.contains("Gate->Summit"));
        View row = find(list.getWindow().getDecorView(), "Wutong");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        while (shadowOf(list).getNextStartedActivity() != null) {
            // Screens the start opened are behind us.
        }
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TrackDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8L, opened.getLongExtra("id", 0));
    }
}
