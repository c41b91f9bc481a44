/*
 * Drives the app's shopping, order, address, coupon and shop screens end to end under Robolectric.
 * Each test runs against a CommerceServer started from a JSON map of request path to reply, then
 * checks both the screens and the server's request log. Each test builds its activity with open
 * and uses waitFor until the asynchronous reply reaches the views. Where the app starts another
 * screen, the test takes the started intent from the shadow and opens that activity itself, since
 * Robolectric records started activities without launching them. The server field is shared only
 * between a test and tearDown, which stops it so the next test starts its own.
 */
package com.zenvolio.app.module.shopping;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.module.shopping.activity.CreateOrderActivity;
import com.zenvolio.app.module.shopping.activity.DownLoadGoodsImageActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsFootprintsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsListActivity;
import com.zenvolio.app.module.shopping.activity.GoodsOrdersActivity;
import com.zenvolio.app.module.shopping.activity.OpenStoreActivity;
import com.zenvolio.app.module.shopping.activity.OrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.SearchGoodsActivity;
import com.zenvolio.app.module.shopping.activity.ShoppingCartActivity;
import com.zenvolio.app.module.shopping.activity.address.AddressAddActivity;
import com.zenvolio.app.module.shopping.activity.address.CitiesActivityFirstLevel;
import com.zenvolio.app.module.shopping.activity.signin.BuyerLoginActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.start.ProgramStart;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.net.URLDecoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    /**
     * Set by each test before it opens any screen; it stays null only if a test fails before
     * starting it, which is why tearDown checks.
     */
    private CommerceServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup runs the activity through create, start, resume and becoming visible, so its views
     * exist and its first requests are sent before the caller looks at it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void goodsListLoadsAndSellerAddsAndRemovesGoodsFromShop() throws Exception {
        // Tent arrives out of the shop and Stove leaves isInShop unset; the test works only on
        // Tent.
        server = CommerceServer.start("{\"/api/shop/goods/list\": {\"success\": true, \"goods_info\": ["
                + "{\"id\": 7, \"name\": \"Tent\", \"keyWord\": \"\", \"realPrice\": 99, \"isInShop\": false},"
                + "{\"id\": 8, \"name\": \"Stove\", \"keyWord\": \"\", \"realPrice\": 30}]}}", 1);
        GoodsListActivity activity = open(GoodsListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.goods_list)).getRefreshableView();
        // The list sits behind a header-wrapping adapter, so the wrapped adapter's count is the
        // number of goods rows; 2 means both goods arrived.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Data rows start after the header rows, so position getHeadersCount() is the first goods
        // item, Tent.
        Goods tent = (Goods) adapter.getItem(adapter.getHeadersCount());
        assertEquals("Tent", tent.getName());

        // A null convertView makes the adapter build a fresh row from Tent's current state, which
        // is why the row is built again after each toggle instead of reusing the old one.
        View row = adapter.getView(adapter.getHeadersCount(), null, list);
        assertEquals("加入小店", ((TextView) row.findViewById(R.id.join_goods_flag)).getText().toString());
        // The first click adds Tent to the shop: the model's isInShop turns on once the add is
        // answered, and the log holds that request as its path followed by its parameters in
        // braces.
        row.findViewById(R.id.join_goods_store).performClick();
        waitFor(tent::isInShop);
        assertTrue(server.log().contains("/api/shop/little/shop/add {"));
        row = adapter.getView(adapter.getHeadersCount(), null, list);
        assertEquals("取消加入", ((TextView) row.findViewById(R.id.join_goods_flag)).getText().toString());

        // Clicking the rebuilt row takes the opposite branch and sends the delete request, turning
        // isInShop back off.
        row.findViewById(R.id.join_goods_store).performClick();
        waitFor(() -> !tent.isInShop());
        assertTrue(server.log().contains("/api/shop/little/shop/delete {"));
    }

    @Test
    public void aGoodsPromoImagesShowItsQrCodeOnTheFirstVisit() throws Exception {
        // One goods row for the list, plus the image download reply with a single picture address.
        server = CommerceServer.start("{\"/api/shop/goods/list\": {\"success\": true, \"goods_info\": [{\"id\": 7, \"name\": \"Tent\","
                + " \"keyWord\": \"\", \"realPrice\": 99}]}, \"/api/shop/goods/image/download\": {\"success\": true, \"ret\": [\"http://img.example/a.jpg\"]}}", 1);
        GoodsListActivity goodsList = open(GoodsListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) goodsList.findViewById(R.id.goods_list)).getRefreshableView();
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Clicking the images button of the first goods row starts the images screen; the test
        // opens it from the recorded intent.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.goods_imgs).performClick();
        DownLoadGoodsImageActivity images = open(DownLoadGoodsImageActivity.class, shadowOf(goodsList).getNextStartedActivity());
        GridView grid = images.findViewById(R.id.gridView);
        // Passes once the grid shows two cells and the first cell's image view holds a drawable,
        // that is, once the picture from the reply has been loaded into it.
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void aSearchThatFindsNothingNoLongerListsTheGoodsOfTheSearchBefore() throws Exception {
        // The hot words answer is the plain envelope, with no list.
        server = CommerceServer.start("{\"/api/shop/search/goodsInfo\": [{\"success\": true, \"goods_info\": [{\"id\": 7,"
                + " \"name\": \"Tent\", \"keyWord\": \"\", \"realPrice\": 99}]}, {\"success\": true, \"goods_info\": []}]}", 0);
        // The two replies listed for the search path answer the first and second searches in turn,
        // as the counts awaited below show: one Tent row, then none.
        SearchGoodsActivity search = open(SearchGoodsActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.goods_list)).getRefreshableView();
        // getCount on the list includes its header and footer views, so rows is the count with no
        // goods and rows + 1 means exactly one result row.
        int rows = list.getHeaderViewsCount() + list.getFooterViewsCount();
        search.setSearchContent("Tent");
        waitFor(() -> list.getCount() == rows + 1);
        // The empty second reply must clear Tent from the list; the wait fails if the rows of the
        // first search stay.
        search.setSearchContent("Lamp");
        waitFor(() -> list.getCount() == rows);
    }

    @Test
    public void goodsDetailLoadsItsPageWithEncryptedIdAndRole() throws Exception {
        // An empty route map is enough here, since only the URL the web view loads is checked.
        server = CommerceServer.start("{}", 0);
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, GoodsDetailActivity.newIntent(
                RuntimeEnvironment.getApplication(), 7L, "Tent"));
        // The loaded URL is ACT_URL_HEAD, then the segment 1/detail/, then the URL-encoded
        // encrypted goods id, then a query string.
        String url = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        String head = GoodsDetailActivity.ACT_URL_HEAD + "1/detail/";
        assertTrue(url, url.startsWith(head));
        // The id runs from the end of head up to the first '?'; once URL-decoded,
        // AesUtils.deGoodId must give back the 7 passed to newIntent.
        String encId = URLDecoder.decode(url.substring(head.length(), url.indexOf('?')), "UTF-8");
        assertEquals(7L, AesUtils.deGoodId(encId));
        // The query must begin with these user and role values, in this order.
        assertTrue(url, url.contains("?uid=2001&rid=101&"));
    }

    @Test
    public void cartQuantityChangeRollsBackWhenServerRefuses() throws Exception {
        // The cart holds one Tent line with num 2 and number 10; the update path refuses with
        // success false and ret 5.
        server = CommerceServer.start("{\"/api/shop/carts/get\": {\"success\": true, \"list\": [{\"id\": 3, \"goods_id\": 7,"
                + " \"num\": 2, \"status\": 1, \"goods_info\": {\"id\": 7, \"name\": \"Tent\", \"number\": 10, \"realPrice\": 99}}]},"
                + " \"/api/shop/cart/update\": {\"success\": false, \"ret\": \"5\"}}", 0);
        ShoppingCartActivity activity = open(ShoppingCartActivity.class, new Intent());
        RecyclerView cart = activity.findViewById(R.id.recyclerView);
        // Waits for the adapter to hold the single line before any row is looked up.
        waitFor(() -> cart.getAdapter().getItemCount() == 1);
        TextView count = row(cart).findViewById(R.id.countTv);
        assertEquals("2", count.getText().toString());

        // The count shows 3 at once, before any reply; the refused update then puts it back to 2
        // and the stock label takes the 5 from ret.
        row(cart).findViewById(R.id.addIv).performClick();
        assertEquals("3", ((TextView) row(cart).findViewById(R.id.countTv)).getText().toString());
        waitFor(() -> "2".equals(((TextView) row(cart).findViewById(R.id.countTv)).getText().toString()));
        assertEquals("库存：5", ((TextView) row(cart).findViewById(R.id.stockTv)).getText().toString());
        assertTrue(server.log().contains("/api/shop/cart/update {"));
    }

    /**
     * Lays the list out first because a RecyclerView binds its view holders only during layout;
     * without it findViewHolderForAdapterPosition(0) gives null. Laying out on every call also
     * picks up adapter changes made since the last call.
     */
    private static View row(RecyclerView list) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Measures at exactly 1080 by 4000 pixels and lays out at that size, tall enough for the rows
     * these tests use to be attached.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void unpaidCheckoutOpensOrderDetailAndCountsUnpaidOrder() throws Exception {
        // Settle reply with one Tent at 99 and an address whose address field is itself a JSON
        // string; placing the order answers indent id 77 in ret, and the Alipay create call
        // answers an order string.
        server = CommerceServer.start("{\"/api/shop/order/settle\": {\"success\": true, \"totlePrice\": 99, \"payTotlePrice\": 99,"
                + " \"address\": {\"id\": 4, \"name\": \"Li\", \"mobile\": \"13800000000\","
                + " \"address\": \"{\\\"province\\\":\\\"A\\\",\\\"city\\\":\\\"B\\\",\\\"county\\\":\\\"C\\\",\\\"detail\\\":\\\"D\\\"}\"},"
                + " \"goods\": [{\"goodsId\": 7, \"name\": \"Tent\", \"num\": 1, \"sellPrice\": 99}]},"
                + " \"/api/shop/indentV1/add\": {\"success\": true, \"ret\": \"77\"},"
                + " \"/api/order.alipay.create\": {\"success\": true, \"ret\": \"order-string\"}}", 0);
        // The unpaid counter is read first so the later check is relative to it: the order must
        // raise it by exactly one.
        int unpaid = SharedPreferencesUtils.getInt("order_wait_pay_count", 0);
        Intent intent = new Intent().putExtra("type", 2).putExtra("list", "3");
        CreateOrderActivity activity = open(CreateOrderActivity.class, intent);
        ListView order = activity.findViewById(R.id.listView);
        waitFor(() -> order.getAdapter() != null);
        // Laid out once the adapter is set, so the order rows are measured and bound as on a
        // screen.
        layOut(order);
        // Chooses Alipay, then confirms, which places the order and asks for the Alipay order
        // string.
        activity.findViewById(R.id.alipayPanel).performClick();
        Button ok = activity.findViewById(R.id.okBtn);
        ok.performClick();

        // The screen finishes once the order is placed and starts the order detail for indent 77,
        // parsed from the ret string "77". No indent update is sent on this path.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77L, next.getLongExtra("indent_id", 0));
        assertEquals(unpaid + 1, SharedPreferencesUtils.getInt("order_wait_pay_count", 0));
        assertTrue(server.log().contains("/api/order.alipay.create {"));
        assertFalse(server.log().contains("/shop/indent/update"));
    }

    @Test
    public void unpaidOrderIsCancelledAfterConfirmation() throws Exception {
        // An order with status 1, which the detail screen offers to cancel.
        server = CommerceServer.start("{\"/api/shop/indent/get\": {\"success\": true, \"indent\": {\"id\": 77, \"iid\": 1,"
                + " \"rid\": 101, \"status\": 1, \"total_price\": 99, \"property\": []}}}", 0);
        // Seeded at 1 so the cancellation can be seen bringing the counter down to 0.
        SharedPreferencesUtils.put("order_wait_pay_count", 1);
        Intent intent = new Intent().putExtra("intrest_id", 1L).putExtra("role_id", 101L).putExtra("indent_id", 77L);
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        TextView cancel = detail.findViewById(R.id.tv_order_button2);
        // The second order button gets its cancel label only after the order reply arrives, so the
        // test waits for the text rather than for the view.
        waitFor(() -> "取消订单".equals(cancel.getText().toString()));
        cancel.performClick();
        // Cancelling asks first; the confirm button is found by its text in the latest dialog's
        // view tree.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // (?s) lets .* cross log lines, [^\n]* keeps status=6 on the same line as the update path,
        // and \b stops a value such as status=60 from matching.
        assertTrue(server.log().matches("(?s).*/api/shop/indent/update \\{[^\\n]*status=6\\b.*"));
        assertEquals(0, SharedPreferencesUtils.getInt("order_wait_pay_count", 0));
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose whole text equals text, not
     * just the first; a tree with none is left untouched.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void footprintsAreClearedAfterConfirmation() throws Exception {
        // One browsing record for the footprints list.
        server = CommerceServer.start("{\"/api/shop/browse/record/list\": {\"success\": true, \"goods_info\": ["
                + "{\"id\": 7, \"name\": \"Tent\", \"status\": 1, \"realPrice\": 99}]}}", 0);
        Intent intent = new Intent().putExtra("intrest_id", 1L).putExtra("role_id", 101L);
        GoodsFootprintsActivity footprints = open(GoodsFootprintsActivity.class, intent);
        ListView list = ((PullToRefreshListView) footprints.findViewById(R.id.ptrListView)).getRefreshableView();
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // The app bar's right action asks for confirmation; clicking the dialog's clear button
        // must send the clear request and empty the list.
        footprints.onAppBarRightClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);
        assertTrue(server.log().contains("/api/shop/browse/record/clear {"));
    }

    @Test
    public void regionPickerFillsThreeNamesIntoAddress() throws Exception {
        server = CommerceServer.start("{}", 0);
        AddressAddActivity address = open(AddressAddActivity.class, new Intent());
        // Tapping the area panel starts the first level of the region picker; each level is opened
        // by hand from the intent the one before started.
        address.findViewById(R.id.areaPanel).performClick();
        Intent toFirst = shadowOf(address).getNextStartedActivity();
        Activity first = open(CitiesActivityFirstLevel.class, toFirst);
        Intent toSecond = pickFirst(first);
        // The second and third levels are known only from the started intents, so their classes
        // are loaded from the component name.
        Activity second = open(Class.forName(toSecond.getComponent().getClassName()).asSubclass(Activity.class), toSecond);
        Intent toThird = pickFirst(second);
        Activity third = open(Class.forName(toThird.getComponent().getClassName()).asSubclass(Activity.class), toThird);
        // Picking in the third level ends the chain and sets its result; any intent it starts is
        // not needed.
        pickFirst(third);

        // Robolectric doesn't carry results back, so they are handed up by hand from the innermost
        // level out: third to second, second to first, then first to the address screen.
        shadowOf(second).receiveResult(toThird, Activity.RESULT_OK, shadowOf(third).getResultIntent());
        shadowOf(first).receiveResult(toSecond, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        Intent names = shadowOf(first).getResultIntent();
        // The first level's result must carry three area names, one per level.
        assertEquals(3, CitiesActivityFirstLevel.getResultAreaNames(names).length);
        shadowOf(address).receiveResult(toFirst, Activity.RESULT_OK, names);
        // The area label joins the first entry picked at each level with a full-width space.
        assertEquals("北京市　北京市　东城区", ((TextView) address.findViewById(R.id.areaTv)).getText().toString());
    }

    /**
     * Clicks row 0 of the level's list with no view and id 0, then returns the activity that click
     * started, or null if it started none.
     */
    private static Intent pickFirst(Activity level) {
        ListView list = level.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        return shadowOf(level).getNextStartedActivity();
    }

    @Test
    public void couponTabsAskForTheirStatus() throws Exception {
        server = CommerceServer.start("{}", 0);
        Intent intent = new Intent().putExtra("intrest_id", 1L).putExtra("role_id", 101L);
        CouponsListActivity activity = open(CouponsListActivity.class, intent);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Paging to the second tab must request the coupon list with status=2, while status=3 for
        // the third tab must not be asked for yet, so a tab loads only when shown.
        waitFor(() -> logHas("status=2"));
        assertFalse(logHas("status=3"));
    }

    @Test
    public void myOrdersStripShowsItsFiveTitlesReadably() throws Exception {
        server = CommerceServer.start("{\"/api/shop/indents/get\": {\"success\": true, \"list\": []}}", 0);
        GoodsOrdersActivity orders = open(GoodsOrdersActivity.class, new Intent().putExtra("intrest_id", 1L).putExtra("role_id", 101L));
        // The tab strip's first child holds one child per tab, and each tab's first child is its
        // title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价"), ProgramStart.visibleTexts(tabs));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            // 3:1 is the WCAG contrast minimum for large text, here measured against white.
            assertTrue(title.getText() + " on the light strip", ColorUtils.calculateContrast(title.getCurrentTextColor(), Color.WHITE) >= 3);
        }
    }

    private boolean logHas(String param) {
        // param must appear as a whole word on the same log line as a coupon list request; (?s)
        // lets the surrounding .* cross other lines.
        return server.log().matches("(?s).*/api/shop/coupon/list \\{[^\\n]*\\b" + param + "\\b.*");
    }

    @Test
    public void buyerLoginTakesThePasswordHandedOn() throws Exception {
        server = CommerceServer.start("{}", 0);
        // The user_name and user_password extras hand on a login; the password field must be
        // filled from the latter.
        Intent intent = new Intent().putExtra("user_name", "13800000000").putExtra("user_password", "secret1");
        BuyerLoginActivity login = open(BuyerLoginActivity.class, intent);
        assertEquals("secret1", ((TextView) login.findViewById(R.id.passwordEdt)).getText().toString());
    }

    @Test
    public void openShopSendsTheTypedInvitationCode() throws Exception {
        server = CommerceServer.start("{}", 0);
        OpenStoreActivity shop = open(OpenStoreActivity.class, new Intent().putExtra("role_id", 101L));
        ((EditText) shop.findViewById(R.id.tv_code)).setText("AB12");
        shop.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> server.log().matches("(?s).*/v1/distributor/apply \\{[^\\n]*\\bcode=AB12\\b.*"));
    }
}
