/*
 * Drives the route screens under Robolectric against an OutdoorsServer built from a JSON map of
 * request paths to answers, launched before each screen is built and stopped in tearDown. Each
 * test builds an activity from an Intent and waits on server.await for the number of requests it
 * expects. It then checks the logged request line or the views the answer produced, and follows
 * started activities through their shadows. The tests cover the list search with interest and tag,
 * the design-to-my-routes result chain, re-sorting, the editor's map with an unplaced point, and
 * the date filter.
 */
package com.zenvolio.app.module.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.outdoors.OutdoorsServer;
import com.zenvolio.app.module.route.activity.MyRouteListActivity;
import com.zenvolio.app.module.route.activity.RouteDesignFilterActivity;
import com.zenvolio.app.module.route.activity.RouteDetailActivity;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.activity.RouteListActivity;
import com.zenvolio.app.module.route.activity.RouteMapViewActivity;
import com.zenvolio.app.module.route.activity.RouteRecommendsActivity;
import com.zenvolio.app.module.route.fragment.RouteListFragment;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    /**
     * One path serves as the key in the server's answer map and as the argument to await and
     * request, so all three must name it the same way.
     */
    private static final String SEARCH = "/v1/route/search";
    /**
     * Each test assigns its own server before building any screen; tearDown stops the one the test
     * launched.
     */
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routeListSearchesTheGivenInterestAndTagAndOpensARoute() throws Exception {
        // The locations field is itself a JSON string holding an array, hence the doubled escapes;
        // the list is expected to show it joined as Dapeng->Xichong, which the assertions below
        // check.
        server = new OutdoorsServer("{\"/v1/route/cities\": {\"success\": true, \"data\": {}}, \"" + SEARCH + "\": {\"success\": true, \"data\": [{\"id\": 3, \"title\": \"Coast road\", \"days\": 2,"
                + " \"locations\": \"[\\\"Dapeng\\\",\\\"Xichong\\\"]\", \"itemList\": [{}, {}]}]}}");
        server.launch();
        // The iid and FILTER_TAG extras must come back in the search as the iid=5 and tags=海边
        // parameters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class)
                .putExtra("iid", 5L).putExtra("FILTER_TAG", "海边");
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
        // await blocks until the first search is logged and returns the log, used here only as the
        // failure message; request returns the line of that search.
        String logged = server.await(SEARCH, 1);
        String line = server.request(SEARCH);
        assertTrue(logged, line.contains("iid=5") && line.contains("tags=海边"));
        View row = find(list.getWindow().getDecorView(), "Coast road");
        assertTrue(ProgramStart.visibleTexts(list.getWindow().getDecorView()).contains("Dapeng->Xichong"));
        // The matched view is the title text, not the click target, so the loop climbs parents to
        // the first clickable ancestor, the row that handles the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap is checked through the next started intent, not a built screen: it must target
        // RouteDetailActivity and carry the row's id 3 as a long extra.
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing id fails as 0 against 3.
        assertEquals(3, detail.getLongExtra("id", 0));
    }

    @Test
    public void aDesignedRouteEndsTheDesignScreenAndReloadsMyRoutes() throws Exception {
        // An empty my-routes answer; only the number of times the list is fetched matters here.
        server = new OutdoorsServer("{\"/v1/route/mine/list\": {\"success\": true, \"data\": []}}");
        server.launch();
        MyRouteListActivity mine = Robolectric.buildActivity(MyRouteListActivity.class).setup().get();
        // The first fetch happens during setup, and waiting for it here means a later count of two
        // can only come from a reload.
        server.await("/v1/route/mine/list", 1);
        mine.onAppBarRightClick();
        Intent design = shadowOf(mine).getNextStartedActivity();
        assertEquals(RouteDesignFilterActivity.class.getName(), design.getComponent().getClassName());
        // The filter screen is built from the very intent mine started, so its extras arrive as
        // they would in the app.
        RouteDesignFilterActivity filter = Robolectric.buildActivity(RouteDesignFilterActivity.class, design).setup().get();
        filter.findViewById(R.id.tvConfirm).performClick();
        Intent recommends = shadowOf(filter).getNextStartedActivity();
        assertEquals(RouteRecommendsActivity.class.getName(), recommends.getComponent().getClassName());
        // With no city chosen, the filter passes cities as the JSON text of an empty array.
        assertEquals("[]", recommends.getStringExtra("cities"));
        // Feeding RESULT_OK back from the recommends screen must make the filter finish and pass
        // RESULT_OK on to its caller.
        shadowOf(filter).receiveResult(recommends, Activity.RESULT_OK, null);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Delivering that result to mine, for the design intent it launched, must trigger a second
        // fetch.
        shadowOf(mine).receiveResult(design, Activity.RESULT_OK, null);
        // The log is split on the path plus a space, which gives three pieces when the path
        // appears twice; for example, "a /p x /p y" split on "/p " gives "a ", "x " and "y".
        assertTrue(server.await("/v1/route/mine/list", 2).split("/v1/route/mine/list ").length == 3);
    }

    @Test
    public void aNewSortOrderShowsTheFirstPageOnceInPlaceOfTheOldRows() throws Exception {
        // One row titled Coast road is answered to both searches, so seeing it twice would mean
        // the old rows were kept beside the new page.
        server = new OutdoorsServer("{\"/v1/route/cities\": {\"success\": true, \"data\": {}}, \"" + SEARCH + "\": {\"success\": true, \"data\": [{\"id\": 3, \"title\": \"Coast road\", \"days\": 2, \"itemList\": [{}]}]}}");
        server.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class).putExtra("iid", 5L);
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
        server.await(SEARCH, 1);
        ((RouteListFragment) list.getSupportFragmentManager().findFragmentByTag("content")).setSortType(0, 0, null, null, null, 1);
        server.await(SEARCH, 2);
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any text containing the string,
        // ignoring case, so exactly one match means the first page replaced the old rows.
        list.getWindow().getDecorView().findViewsWithText(rows, "Coast road", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    @Test
    public void aRoutePointWithNoPlaceLeavesTheEditorAndItsMapOpenWithThePlacedPoints() throws Exception {
        // The editor needs no answers, so the server's map is empty.
        server = new OutdoorsServer("{}");
        server.launch();
        // Boat trip has an empty location string, while Hike has a JSON-encoded city with
        // coordinates; the route reaches the editor as a string extra alongside from=2.
        String route = "{\"id\": 3, \"title\": \"Coast road\", \"itemList\": [{\"days\": 1, \"pointList\": ["
                + "{\"type\": 1, \"contentId\": \"7\", \"title\": \"Boat trip\", \"location\": \"\"},"
                + " {\"type\": 1, \"contentId\": \"8\", \"title\": \"Hike\", \"location\": \"{\\\"city\\\": \\\"Shenzhen\\\", \\\"lat\\\": 22.5, \\\"lng\\\": 114.0}\"}]}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteEditActivity.class)
                .putExtra("from", 2).putExtra("route", route);
        RouteEditActivity editor = Robolectric.buildActivity(RouteEditActivity.class, intent).setup().get();
        // settle lets posted work run so the header and its cover are laid out before the tap.
        ShellServer.settle();
        editor.findViewById(R.id.cover).performClick();
        // The editor's map header drew its markers; its cover opens the route's map.
        Intent map = shadowOf(editor).getNextStartedActivity();
        assertEquals(RouteMapViewActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is built from the started intent and must still list the placed point
        // Hike.
        RouteMapViewActivity mapView = Robolectric.buildActivity(RouteMapViewActivity.class, map).setup().get();
        ShellServer.settle();
        assertTrue(ProgramStart.visibleTexts(mapView.getWindow().getDecorView()).contains("Hike"));
    }

    @Test
    public void aChosenDateIsSentWithTheRouteSearch() throws Exception {
        // An empty search answer is enough, since only the request's parameters are checked.
        server = new OutdoorsServer("{\"/v1/route/cities\": {\"success\": true, \"data\": {}}, \"" + SEARCH + "\": {\"success\": true, \"data\": []}}");
        server.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteListActivity.class).putExtra("iid", 5L);
        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, intent).setup().get();
        server.await(SEARCH, 1);
        ((RouteListFragment) list.getSupportFragmentManager().findFragmentByTag("content")).setDate(1767225600000L);
        String logged = server.await(SEARCH, 2);
        assertTrue(logged, server.request(SEARCH).contains("timespan=1767225600000"));
    }

    /**
     * Returns the first view whose text contains the given text, ignoring case, and fails with a
     * message naming that text when none does.
     */
    private static View find(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " not shown", !found.isEmpty());
        return found.get(0);
    }
}
