/*
 * Drives the audio route guide screens under Robolectric against a MapMediaServer that answers
 * each path with the JSON given in each test. The first test checks the route list's request and
 * row text, then climbs from a title to its clickable row and checks that the click starts the
 * detail screen with the route id. The second opens that detail screen for id 8, turns the point's
 * coordinates into a spot on the map view, taps there, and follows the popup's player until its
 * narration ends. Both tests start the server before ProgramStart.launch, and the server is
 * stopped after each test.
 */
package com.zenvolio.app.module.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.ai.activity.TrackDetailActivity;
import com.zenvolio.app.module.ai.activity.TrackListActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The audio route guide: routes list from /v1/trip/road/list, a row opens its route, a point plays its narration. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuideJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null when none does; children are tried in order, so with duplicate texts the earliest
     * one in the tree wins.
     */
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
        // The list asks for its first page, sent as pageNumber=1.
        assertTrue(server.await("/v1/trip/road/list").contains("pageNumber=1"));
        List<String> texts = ProgramStart.visibleTexts(list.getWindow().getDecorView());
        // A mileage of 12500 appears as 12 in the summary, so the half kilometre is not rounded
        // up; pointCount 5 and the start and end names fill in the rest.
        assertTrue(texts.toString(), texts.contains("全程12公里,共5处标记点") && texts.contains("Gate->Summit"));
        // The title sits inside the row and the listener belongs to an ancestor, so the loop walks
        // up the parents until one has a click listener; it relies on such an ancestor existing.
        View row = find(list.getWindow().getDecorView(), "Wutong");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        while (shadowOf(list).getNextStartedActivity() != null) {
            // Screens the start opened are behind us.
        }
        // The started-activity queue was just drained, so the next started activity can only come
        // from this click.
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TrackDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8L, opened.getLongExtra("id", 0));
    }

    @Test
    public void aTappedPointPlaysItsNarrationToTheEnd() throws Exception {
        server = new MapMediaServer("{\"/v1/trip/road/points/get\": {\"success\": true, \"data\": [{\"id\": 1, \"lat\": 22.54,"
                + " \"lng\": 114.05, \"audio\": \"http://media.example/gate.mp3\", \"ext\": \"{\\\"desc\\\": \\\"Old gate\\\"}\"}]}}").start();
        ProgramStart.launch();
        TrackDetailActivity route = Robolectric.buildActivity(TrackDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TrackDetailActivity.class).putExtra("id", 8L)).setup().get();
        // The detail screen sends the id from its intent's extra as tripId.
        assertTrue(server.await("/v1/trip/road/points/get").contains("tripId=8"));
        MapView mapView = ProgramStart.find(route.getWindow().getDecorView(), MapView.class);
        // The map's projection turns the point's latitude and longitude into view pixels, so the
        // tap lands on the marker wherever the map happens to be centred.
        Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(22.54, 114.05));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, make a tap 3 pixels above the projected
        // point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The point's ext field is itself a JSON string, and its desc value is the text the popup
        // shows.
        assertTrue(ProgramStart.visibleTexts(popup).contains("Old gate"));
        // Playing: the player's progress shows the narration's length.
        ShellServer.until(() -> ProgramStart.visibleTexts(popup).contains("00:03"));
        assertEquals("00:03", ((TextView) popup.findViewById(R.id.tvTotalTime)).getText().toString());
        // At its end the controller offers play again.
        ImageView controller = popup.findViewById(R.id.ivController);
        // until polls the condition, so the test waits for playback to reach its end instead of
        // assuming how long it takes.
        ShellServer.until(() -> shadowOf(controller.getDrawable()).getCreatedFromResId() == R.drawable.video_play_btn_play2);
        assertEquals(R.drawable.video_play_btn_play2, shadowOf(controller.getDrawable()).getCreatedFromResId());
    }
}
