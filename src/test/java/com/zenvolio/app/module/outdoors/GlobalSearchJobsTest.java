/*
 * Tests the search screens against an OutdoorsServer: the global search's result tabs, the main
 * screen's search tab, and the outdoors search's per-module searches. search types text into the
 * global search box, fires the keyboard's search action and waits for one search request.
 * guestLoginWith reads the shipped guest login and appends one entry to its first role's interest,
 * so a test can start the program with an extra menu tab or module.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.ShellServer;
import com.zenvolio.app.module.outdoors.activity.GlobalSearchActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchJobsTest {
    private static final String SEARCH = "/v1/search/all";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the server, types the text into the search screen and sends it as the keyboard's search. */
    private GlobalSearchActivity search(String text) throws Exception {
        server.launch();
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.etSearch);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.await(SEARCH, 1);
        return search;
    }

    /** The shipped guest login, with the entry added to its role's interest array (menuInfo or modules). */
    private static JsonObject guestLoginWith(String array, String entry) throws Exception {
        // Resolved against the working directory, so the tests must run from where
        // src/test/resources is reachable.
        String guest = new String(Files.readAllBytes(Paths.get("src/test/resources/start/responses.json")), StandardCharsets.UTF_8);
        JsonObject login = JsonParser.parseString(guest).getAsJsonObject().getAsJsonObject("/v1/registerV2/login/guest");
        // The named array must already exist in the shipped login; if it is absent, getAsJsonArray
        // gives null and add throws.
        login.getAsJsonArray("roles").get(0).getAsJsonObject().getAsJsonObject("interest").getAsJsonArray(array)
                .add(JsonParser.parseString(entry));
        return login;
    }

    @Test
    public void searchingGivesOneTabPerResultType() throws Exception {
        // Three results of two types: two Events and one Notes.
        server = new OutdoorsServer("{\"" + SEARCH + "\": {\"success\": true, \"objs\": [{\"id\": \"7\", \"type\": 1, \"typeName\": \"Events\", \"title\": \"Kayak day\"},"
                + " {\"id\": \"n1\", \"type\": 3, \"typeName\": \"Notes\", \"title\": \"Kayak notes\"}, {\"id\": \"8\", \"type\": 1, \"typeName\": \"Events\", \"title\": \"Kayak night\"}]}}");
        GlobalSearchActivity search = search(" kayak ");
        // The spaces around kayak are trimmed before sending: queryKey=kayak must be followed
        // directly by a comma or brace, and type=0 goes with it.
        assertTrue(server.log(), server.request(SEARCH).matches(".*queryKey=kayak[,}].*") && server.request(SEARCH).contains("type=0"));
        TabLayout tabs = search.findViewById(R.id.global_search_tab);
        // One tab per distinct typeName, in the order first seen: Events, then Notes.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Events", tabs.getTabAt(0).getText().toString());
        assertEquals("Notes", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void theMainScreensSearchTabListsItsResults() throws Exception {
        // Type 7 adds a search tab to the guest menu; the action extra 7 opens it, and its
        // fragment is tagged tab7.
        JsonObject login = guestLoginWith("menuInfo", "{\"name\": \"Search\", \"type\": 7}");
        server = new OutdoorsServer("{\"/v1/registerV2/login/guest\": " + login + ", \"/v1/search/activity/search\": {\"success\": true,"
                + " \"objs\": [{\"id\": \"7\", \"type\": 1, \"typeName\": \"Events\", \"title\": \"Kayak day\"}]}}");
        server.launch();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IndexActivity.class).putExtra("action", 7)).setup().get();
        View tab = index.getSupportFragmentManager().findFragmentByTag("tab7").getView();
        ((EditText) tab.findViewById(R.id.input_et)).setText("kayak");
        // Here the cancel view is what sends the search request.
        tab.findViewById(R.id.cancel).performClick();
        server.await("/v1/search/activity/search", 1);
        ListView results = tab.findViewById(R.id.search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        // The first result row is built from the adapter, and its theme must show the result's
        // title.
        TextView theme = results.getAdapter().getView(0, null, results).findViewById(R.id.search_theme);
        assertEquals("Kayak day", theme.getText().toString());
    }

    @Test
    public void aSearchWithNoResultsShowsNoTabs() throws Exception {
        // A success with no objs must give no tabs.
        server = new OutdoorsServer("{\"" + SEARCH + "\": {\"success\": true}}");
        GlobalSearchActivity search = search("kayak");
        assertEquals(0, ((TabLayout) search.findViewById(R.id.global_search_tab)).getTabCount());
    }

    @Test
    public void aSearchInTheCampModuleSendsTheSearchText() throws Exception {
        // Module type 20 searches through /v1/campsite/search.
        searchLakeInModule("{\"moduleId\": 5, \"moduleName\": \"Camps\", \"moduleType\": 20}", "/v1/campsite/search");
        assertTrue(server.log(), server.log().contains("queryKey=Lake"));
    }

    @Test
    public void aSearchInTheBnbModuleSendsTheSearchText() throws Exception {
        searchLakeInModule("{\"moduleId\": 6, \"moduleName\": \"Stays\", \"moduleType\": 15}", "/v1/bnb/search");
        // This check reads the bnb request itself rather than the whole log.
        assertTrue(server.log(), server.request("/v1/bnb/search").contains("queryKey=Lake"));
    }

    /** Starts the program with the guest's interest holding this one module, searches "Lake" on the outdoors search and waits for the module's list request to path. */
    private void searchLakeInModule(String module, String path) throws Exception {
        JsonObject login = guestLoginWith("modules", module);
        server = new OutdoorsServer("{\"/v1/registerV2/login/guest\": " + login + "}");
        server.launch();
        OutdoorsSearchActivity search = Robolectric.buildActivity(OutdoorsSearchActivity.class).setup().get();
        // Settled once the screen is built and before any text is typed.
        ShellServer.settle();
        ((EditText) search.findViewById(R.id.tv_search_edit)).setText("Lake");
        search.findViewById(R.id.tv_search_action).performClick();
        server.await(path, 1);
    }
}
