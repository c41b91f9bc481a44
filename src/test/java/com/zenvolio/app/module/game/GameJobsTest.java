/*
 * Checks which list GameListActivity shows and which endpoint it calls, using an OutdoorsServer
 * that answers from a JSON map, awaits the nth request to a path and returns the logged requests.
 * A type extra of 1 puts a GameListFragment in the content slot and sends /v1/match/list. With no
 * type the slot holds GameHomeListFragment, which sends /api/match/list. The second test pauses
 * and resumes the game homes and checks the list is not filled twice.
 */
package com.zenvolio.app.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;

import com.zenvolio.app.module.game.activity.GameListActivity;
import com.zenvolio.app.module.game.fragment.GameHomeListFragment;
import com.zenvolio.app.module.game.fragment.GameListFragment;
import com.zenvolio.app.module.outdoors.OutdoorsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gameListShowsSignUpGamesForType1AndTheGameHomesOtherwise() throws Exception {
        // Only /api/match/list has an answer; for type 1 the test checks what was sent, not what
        // came back.
        server = new OutdoorsServer("{\"/api/match/list\": {\"success\": true, \"t\": {\"content\": []}}}");
        server.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class);
        // The type goes onto a copy, so the plain intent still has no type for the second screen.
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class, new Intent(intent).putExtra("type", 1)).setup().get();
        assertTrue(games.getSupportFragmentManager().findFragmentByTag("content") instanceof GameListFragment);
        String logged = server.await("/v1/match/list", 1);
        // The logged line must be a POST to a host starting with api. that carries iid=1, and
        // nothing so far may have asked for the game homes path.
        assertTrue(logged, server.request("/v1/match/list").matches("POST api\\..*iid=1.*"));
        assertFalse(logged, logged.contains("/api/match/list"));

        GameListActivity homes = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
        assertTrue(homes.getSupportFragmentManager().findFragmentByTag("content") instanceof GameHomeListFragment);
        server.await("/api/match/list", 1);
        // The game homes request goes to a host starting with mall. instead, also with iid=1.
        assertTrue(server.log(), server.request("/api/match/list").matches("POST mall\\..*iid=1.*"));
    }

    @Test
    public void aResumeDoesNotAppendTheGameHomesAgain() throws Exception {
        StringBuilder items = new StringBuilder();
        // Builds ten items whose infos field is itself a JSON string, escaped once for Java and
        // once for the outer JSON. Item 3 ends up with infos holding the text {"name": "Cup 3"}.
        for (int i = 0; i < 10; i++) {
            items.append(i == 0 ? "" : ",").append("{\"iid\": 1, \"infos\": \"{\\\"name\\\": \\\"Cup ").append(i).append("\\\"}\"}");
        }
        server = new OutdoorsServer("{\"/api/match/list\": {\"success\": true, \"t\": {\"content\": [" + items + "]}}}");
        server.launch();
        ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameListActivity.class)).setup();
        server.await("/api/match/list", 1);
        // The resume sends the list request again; awaiting the second one makes its answer be
        // handled before the count.
        controller.pause().resume();
        String logged = server.await("/api/match/list", 2);
        ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.info_list)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with header views, so the count is read from
        // the wrapped adapter: it must be 10 after two loads, not 20.
        assertEquals(logged, 10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
