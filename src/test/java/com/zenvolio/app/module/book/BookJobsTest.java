/*
 * Drives the book screens under Robolectric against a CommerceServer started in each test with
 * canned answers per path and stopped after it. The price test launches the detail screen three
 * times, once per queued answer, and reads the label the confirm button ends up with. The search
 * test waits for the list screen's own first list request, searches through the list fragment, and
 * then looks for a later list request that carries the text.
 */
package com.zenvolio.app.module.book;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.zenvolio.app.R;
import com.zenvolio.app.module.book.activity.BookDetailActivity;
import com.zenvolio.app.module.book.activity.BookListActivity;
import com.zenvolio.app.module.book.fragment.BookListFragment;
import com.zenvolio.app.module.shopping.CommerceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {

    /**
     * Assigned at the start of each test, because tearDown stops it unconditionally.
     */
    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bookPriceShowsBoughtFreeOrBuy() throws Exception {
        // The loop's three labels pair in order with these answers: price -1 with 已购买, 0 with 免费,
        // 12.5 with 立即购买.
        server = CommerceServer.start("{\"/v1/book/item/list\": ["
                + "{\"success\": true, \"t1\": {\"id\": 1, \"price\": -1}, \"t2\": []},"
                + "{\"success\": true, \"t1\": {\"id\": 1, \"price\": 0}, \"t2\": []},"
                + "{\"success\": true, \"t1\": {\"id\": 1, \"price\": 12.5}, \"t2\": []}]}", 0);
        for (String expected : new String[]{"已购买", "免费", "立即购买"}) {
            Intent intent = new Intent().putExtra("id", 1L);
            BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
            Button confirm = book.findViewById(R.id.btnConfirm);
            // The layout's 确定 stands until the book's answer sets the price button.
            waitFor(() -> !"确定".contentEquals(confirm.getText()));
            assertEquals(expected, confirm.getText().toString());
        }
    }

    @Test
    public void aBookSearchSendsTheSearchTextWithTheListRequest() throws Exception {
        server = CommerceServer.start("{\"/v1/book/list\": {\"success\": true, \"t\": []}}", 0);
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class).setup().get();
        // The list screen sends one list request as it opens; waiting for it keeps that request
        // from being taken for the search's.
        waitFor(() -> server.log().contains("/v1/book/list {"));
        ((BookListFragment) books.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).filterSearch("Walden");
        // Splitting on the path marker gives one more piece than there are logged list requests,
        // so more than 2 pieces means a second request arrived.
        waitFor(() -> server.log().split("/v1/book/list \\{").length > 2);
        // (?s) lets .* span lines, while [^\n]* keeps queryKey=Walden on the same logged line as a
        // list request, and \b rejects a longer key.
        assertTrue(server.log(), server.log().matches("(?s).*/v1/book/list \\{[^\\n]*\\bqueryKey=Walden\\b.*"));
    }
}
