/*
 * Each test builds a MapMediaServer from canned answers; the map-tab tests patch its guest login
 * so the map is the only menu tab, start it, and launch the program into IndexActivity. Requests
 * are read back with await and compared parameter by parameter through param, and taps are sent as
 * a down and an up followed by a settle. The two PointCanvasView tests draw the view onto a bitmap
 * canvas and read the circles back from its shadow; they still create a server so the @After stop
 * has one.
 */
package com.zenvolio.app.module.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonParser;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.MapMediaServer;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.PointCanvasView;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.app.view.common.MarqueeView;
import com.zenvolio.core.feed.activity.NewFeedDetailActivity;
import com.zenvolio.core.util.LocalBroadcastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The map tab: the bubbles of the area come from /v1/map/search, sent as the tab opens, and a tap on one opens what it
 * points at; its filter button opens the right menu of /v1/map/recomnd's cities and kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private MapMediaServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Sends a down at p and an up 50 ms later at the same point, then settles so whatever the tap
     * starts has run before the caller checks.
     */
    private static void tap(View view, Point p) throws Exception {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        MapMediaServer.settle();
    }

    /** Starts the server with a guest role whose only menu tab is the map (26). */
    private void startWithTheMapTab() throws Exception {
        // The answers must already hold the guest login; its first role's interest gets a menuInfo
        // holding the map alone, and start runs only after the change so the patched login is what
        // gets served.
        server.answers.getAsJsonObject("/v1/registerV2/login/guest").getAsJsonArray("roles").get(0).getAsJsonObject()
                .getAsJsonObject("interest").add("menuInfo", JsonParser.parseString("[{\"name\": \"Map\", \"type\": 26}]"));
        server.start();
    }

    private static String param(String request, String name) {
        // Returns name=value cut at the next comma or closing brace: for {lat=39.9, lng=116.4} and
        // "lat" it gives "lat=39.9"; if name= is absent, substring(-1) throws.
        return request.substring(request.indexOf(name + "=")).split("[,}]")[0];
    }

    @Test
    public void openingTheTabSearchesAroundTheMapCentreAndATapOnABubbleOpensItsFeed() throws Exception {
        // did 42 is the id the opened feed must carry; the location is where the bubble is drawn.
        server = new MapMediaServer("{\"/v1/map/search\": {\"success\": true, \"data\": [{\"id\": 1, \"stringID\": \"b1\","
                + " \"did\": \"42\", \"dtype\": 1, \"color\": 3066993, \"location\": {\"lat\": 39.9087, \"lon\": 116.3976}, \"action\": {\"aid\": 100}}]}}");
        startWithTheMapTab();
        Activity index = ProgramStart.launch();
        assertEquals(IndexActivity.class, index.getClass());
        // ARouter found its route tables at the start: no "There's no route matched!" toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        MapView mapView = ProgramStart.find(index.getWindow().getDecorView(), MapView.class);
        BaiduMap map = mapView.getMap();
        // With no drag, the opened map's area is searched (in GCJ-02) and the answer's bubble is shown.
        String first = server.await("/v1/map/search");
        // The map status target is in BD-09 while the search sends GCJ-02, so the expected centre
        // is converted before comparing.
        LatLng centre = PositionUtil.bd09_To_Gcj02(map.getMapStatus().target.latitude, map.getMapStatus().target.longitude);
        assertEquals("lat=" + centre.latitude, param(first, "lat"));
        assertEquals("lng=" + centre.longitude, param(first, "lng"));

        // A tap near the corner, away from the bubble, must start nothing.
        tap(mapView, new Point(5, 5));
        assertNull(shadowOf(index).getNextStartedActivity());
        // The answer's location is converted from the common system to map coordinates and
        // projected to the screen; the tap lands 3 pixels above that point, and must hit the
        // bubble.
        LatLng at = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                .coord(new LatLng(39.9087, 116.3976)).convert();
        Point p = map.getProjection().toScreenLocation(at);
        tap(mapView, new Point(p.x, p.y - 3));
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(NewFeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("id", 0));
    }

    @Test
    public void theRightMenuShowsEachCityAndKindAndAKindSearchesAroundTheMapCentre() throws Exception {
        // The first /v1/map/recomnd is the map's marquee (type 4), the second the right menu's (type "1,2").
        server = new MapMediaServer("{\"/v1/map/recomnd\": [{\"success\": true}, {\"success\": true, \"data\": ["
                + "{\"type\": 1, \"name\": \"Guilin\"}, {\"type\": 1, \"name\": \"Lijiang\"},"
                + " {\"type\": 2, \"name\": \"Camps\", \"data\": \"{\\\"type\\\": 3}\"}, {\"type\": 2, \"name\": \"Hiking\"}]}]}");
        startWithTheMapTab();
        Activity index = ProgramStart.launch();
        // No drag: the kind is searched around the centre the opened map searched.
        String centre = server.await("/v1/map/search");
        // The filter button opens the right menu, which sends the second recomnd request with
        // type=1,2.
        index.findViewById(R.id.switchMap).performClick();
        server.await("/v1/map/recomnd", "type=1,2");
        RecyclerView menu = index.findViewById(R.id.filterView);
        // Up to 25 settles, stopping as soon as six rows are laid out.
        for (int i = 0; i < 25 && menu.getChildCount() < 6; i++) {
            MapMediaServer.settle();
        }
        // 热门城市, two cities, 热门分类, two kinds: all laid out in the panel.
        assertEquals(6, menu.getChildCount());
        // Rows are 0 热门城市, 1 Guilin, 2 Lijiang, 3 热门分类, 4 Camps, 5 Hiking; Camps' data holds type
        // 3, so the search must send types [3].
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        String filtered = server.await("/v1/map/search", "filters={\"types\":[3]}");
        // Same lat and lng as the first search, since the map was never moved.
        assertEquals(param(centre, "lat"), param(filtered, "lat"));
        assertEquals(param(centre, "lng"), param(filtered, "lng"));
    }

    @Test
    public void theMapTabRestsWithItsMarqueeShown() throws Exception {
        server = new MapMediaServer("{\"/v1/map/recomnd\": {\"success\": true, \"data\": [{\"type\": 1, \"name\": \"Kayak meetup\"}]}}");
        startWithTheMapTab();
        Activity index = ProgramStart.launch();
        assertEquals(IndexActivity.class, index.getClass());
        MarqueeView marquee = ProgramStart.find(index.getWindow().getDecorView(), MarqueeView.class);
        assertEquals(Arrays.asList("Kayak meetup"), ProgramStart.visibleTexts(marquee));
        // Once idled, the main looper must report idle, with no task left due on it straight away.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void aFeedSentFromAnotherScreenLeavesTheMapTabRunning() throws Exception {
        server = new MapMediaServer("{}");
        startWithTheMapTab();
        Activity index = ProgramStart.launch();
        server.await("/v1/map/search");
        // A feed published elsewhere (not from the map) reports its upload; the map holds no pending feed.
        LocalBroadcastUtils.updateLocalFeed(7L, 8L, new ArrayList<String>());
        MapMediaServer.settle();
        // The launched index activity is still running and not finishing.
        assertEquals(IndexActivity.class, index.getClass());
        assertFalse(index.isFinishing());
    }

    @Test
    public void aPointCanvasDrawsItsPointsInsideTheCircleOfItsSize() throws Exception {
        server = new MapMediaServer("{}");
        PointCanvasView points = new PointCanvasView(RuntimeEnvironment.getApplication());
        // 20 points on a 100 by 100 view, measured and laid out exactly.
        points.setNum(20);
        points.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        points.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        points.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // One circle is drawn for each point.
        assertEquals(20, drawn.getCirclePaintHistoryCount());
        for (int i = 0; i < 20; i++) {
            ShadowCanvas.CirclePaintHistoryEvent point = drawn.getDrawnCircle(i);
            // Each point lies in the circle of radius 50 about (50, 50).
            assertTrue(Math.hypot(point.centerX - 50, point.centerY - 50) <= 50.01);
        }
    }

    @Test
    public void aPointCanvasDrawsItsPointsInTheColourSetOnIt() throws Exception {
        server = new MapMediaServer("{}");
        PointCanvasView points = new PointCanvasView(RuntimeEnvironment.getApplication());
        // A single point, so the only drawn circle's paint must carry the colour set; the view is
        // laid out without a measure.
        points.setNum(1);
        points.setColor(Color.BLUE);
        points.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        points.draw(canvas);
        assertEquals(Color.BLUE, shadowOf(canvas).getDrawnCircle(0).paint.getColor());
    }
}
