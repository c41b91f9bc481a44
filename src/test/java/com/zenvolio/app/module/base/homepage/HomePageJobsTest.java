/*
 * Checks the home tab's sections under Robolectric against an OutdoorsServer whose launch starts
 * the program on IndexActivity. The page list path supplies sections by type. The tests check
 * which texts show and which section types are dropped or tolerated when empty. They also check
 * that pulling refreshes, and that scrolling the goods list asks for its next page with the shown
 * tab's sort column. homeView, pullToRefresh and homeTexts hold the steps the tests share.
 */
package com.zenvolio.app.module.base.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.OutdoorsServer;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private static final String PAGE = "/api/shop/pageShow/list";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeTabDrawsTheServersSectionsAndPullingRefreshesThem() throws Exception {
        // Type 32 is drawn, and type 40 is expected to be left out.
        server = new OutdoorsServer("{\"" + PAGE + "\": {\"success\": true, \"page_show\": ["
                + "{\"type\": 32, \"title\": {\"text\": \"Weekend picks\"}, \"content\": [{\"title\": \"Sea kayak day\"}]},"
                + "{\"type\": 40, \"title\": {\"text\": \"Newer section\"}, \"content\": [{\"title\": \"Unknown\"}]}]}}");
        Activity index = server.launch();
        assertEquals(IndexActivity.class, index.getClass());
        // await returns the request log, kept here as the message for failed asserts.
        String logged = server.await(PAGE, 1);
        // request(PAGE) must be a POST line starting with mall. and carrying rid=101.
        assertTrue(logged, server.request(PAGE).matches("POST mall\\..*rid=101.*"));
        View home = homeView((FragmentActivity) index);
        List<String> texts = ProgramStart.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Weekend picks") && texts.contains("Sea kayak day"));
        assertFalse("sections above type 38 are dropped", texts.contains("Newer section"));

        // A pull is expected to request the page list a second time.
        pullToRefresh(home);
        logged = server.await(PAGE, 2);
        // Splitting on PAGE plus a space with limit -1 gives one more piece than occurrences, so 3
        // pieces means the path appears exactly twice; -1 keeps a trailing empty piece.
        assertEquals(logged, 3, logged.split(PAGE + " ", -1).length);
    }

    @Test
    public void aSectionOfTabsShowsItsTabTitlesAndTheGoodsOfTheFirstTab() throws Exception {
        // Type 37 is a tabbed section; its tab titles and the first tab's data, Ridge walk with
        // its cost and address, are expected among the texts.
        List<String> texts = homeTexts("{\"" + PAGE + "\": {\"success\": true, \"page_show\": [{\"type\": 37,"
                + " \"title\": {\"text\": \"One-yuan trips\"}, \"content\": ["
                + "{\"title\": \"Hills\", \"data\": [{\"title\": \"Ridge walk\", \"costv2\": \"1 yuan\", \"address\": \"Moganshan\"}]},"
                + "{\"title\": \"Lakes\", \"data\": [{\"title\": \"Lake camp\"}]}]}]}}", PAGE);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("One-yuan trips", "Hills", "Lakes", "Ridge walk", "1 yuan", "Moganshan")));
    }

    @Test
    public void scrollingToTheEndOfTheGoodsLoadsTheirNextPage() throws Exception {
        String goodsPath = "/api/shop/homePage/goods/list";
        StringBuilder goods = new StringBuilder();
        // Twenty goods make the first page; the scroll below must then ask for page 2.
        for (int i = 0; i < 20; i++) {
            goods.append(i == 0 ? "" : ",").append("{\"name\": \"Tent ").append(i).append("\", \"image\": \"http://img/t.jpg\"}");
        }
        server = new OutdoorsServer("{\"" + PAGE + "\": {\"success\": true, \"page_show\": [{\"type\": 9,"
                + " \"content\": [{\"title\": \"Newest\", \"sortColumn\": 1}]}]},"
                + " \"" + goodsPath + "\": {\"success\": true, \"goods_info\": [" + goods + "]}}");
        Activity index = server.launch();
        server.await(goodsPath, 1);
        RecyclerView list = homeView((FragmentActivity) index).findViewById(R.id.shop_list);
        // Scrolling far past the end reaches the last item whatever the row height.
        list.scrollBy(0, 100000);
        String logged = server.await(goodsPath, 2);
        assertTrue(logged, server.request(goodsPath).matches(".*pageNumber=2.*"));
    }

    @Test
    public void theLastEntryOfTheOutdoorFlowAfterAPlaceholderSectionIsShown() throws Exception {
        String flowPath = "/v1/pageContent/list";
        // Type 24 loads its entries from a separate flow path, which homeTexts waits on instead of
        // the page list.
        List<String> texts = homeTexts("{\"" + PAGE + "\": {\"success\": true, \"page_show\": [{\"type\": 24,"
                + " \"content\": [{\"title\": \"Flow\"}]}]},"
                + " \"" + flowPath + "\": {\"success\": true, \"data\": [{\"title\": \"River trail\"}, {\"title\": \"Cliff camp\"}]}}", flowPath);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("River trail", "Cliff camp")));
    }

    @Test
    public void aSectionOfType34WithNoContentLeavesTheOtherSectionsShown() throws Exception {
        List<String> texts = homeTexts("{\"" + PAGE + "\": {\"success\": true, \"page_show\": ["
                + "{\"type\": 34, \"content\": []},"
                + "{\"type\": 32, \"title\": {\"text\": \"Weekend picks\"}, \"content\": [{\"title\": \"Sea kayak day\"}]}]}}", PAGE);
        assertTrue(texts.toString(), texts.contains("Weekend picks") && texts.contains("Sea kayak day"));
    }

    @Test
    public void aGoodsMenuSectionWithNoTabsLeavesTheOtherSectionsShown() throws Exception {
        List<String> texts = homeTexts("{\"" + PAGE + "\": {\"success\": true, \"page_show\": ["
                + "{\"type\": 32, \"title\": {\"text\": \"Weekend picks\"}, \"content\": [{\"title\": \"Sea kayak day\"}]},"
                + "{\"type\": 9, \"content\": []}]}}", PAGE);
        assertTrue(texts.toString(), texts.contains("Weekend picks") && texts.contains("Sea kayak day"));
    }

    @Test
    public void aRefreshedGoodsMenuWithFewerTabsPagesTheGoodsOfItsShownTab() throws Exception {
        String goodsPath = "/api/shop/homePage/goods/list";
        StringBuilder goods = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            goods.append(i == 0 ? "" : ",").append("{\"name\": \"Tent ").append(i).append("\", \"image\": \"http://img/t.jpg\"}");
        }
        // The page list has two answers, one per request: first a menu of three tabs, then, for
        // the refresh, a menu of only the first tab.
        server = new OutdoorsServer("{\"" + PAGE + "\": [{\"success\": true, \"page_show\": [{\"type\": 9, \"content\": ["
                + "{\"title\": \"Newest\", \"sortColumn\": 1}, {\"title\": \"Popular\", \"sortColumn\": 2}, {\"title\": \"Cheapest\", \"sortColumn\": 3}]}]},"
                + " {\"success\": true, \"page_show\": [{\"type\": 9, \"content\": [{\"title\": \"Newest\", \"sortColumn\": 1}]}]}],"
                + " \"" + goodsPath + "\": {\"success\": true, \"goods_info\": [" + goods + "]}}");
        Activity index = server.launch();
        server.await(goodsPath, 1);
        View home = homeView((FragmentActivity) index);
        RecyclerView list = home.findViewById(R.id.shop_list);
        // The third tab is chosen; the refreshed page's menu then has only the first.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.saleCount).performClick();
        // Choosing the tab reloads the goods, which is the second goods request.
        server.await(goodsPath, 2);
        pullToRefresh(home);
        // The refresh reloads the goods a third time.
        server.await(goodsPath, 3);
        list.scrollBy(0, 100000);
        String logged = server.await(goodsPath, 4);
        String next = server.request(goodsPath);
        // The next-page request must use page 2 and sortColumn 1 of the one tab left; the trailing
        // [,}] keeps pageNumber=20 or sortColumn=12 from matching.
        assertTrue(logged, next.matches(".*pageNumber=2[,}].*") && next.matches(".*sortColumn=1[,}].*"));
    }

    /**
     * Sends a synthetic drag straight down from y 100 to 1100, 1000 pixels over 30 ms, which the
     * awaits after each call expect to start a refresh.
     */
    private static void pullToRefresh(View home) {
        View refresh = home.findViewById(R.id.mDWRefreshLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 160, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1100, 0));
    }

    /** Starts the program with these answers, waits for the first request to path and returns the home tab's visible texts. */
    private List<String> homeTexts(String responses, String path) throws Exception {
        // Sets the test's server field, so tearDown stops this server too.
        server = new OutdoorsServer(responses);
        Activity index = server.launch();
        server.await(path, 1);
        return ProgramStart.visibleTexts(homeView((FragmentActivity) index));
    }

    /**
     * Returns the view of the first HomeFragment among the activity's fragments, and fails with
     * the fragment list when there is none.
     */
    private static View homeView(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no HomeFragment in " + activity.getSupportFragmentManager().getFragments());
    }
}
