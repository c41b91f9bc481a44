/*
 * Opens the store with no canned answers of its own and checks two things. The shop home list is
 * requested with type=1. A guest who taps the account tab is sent to a login or guide screen
 * instead of selecting the tab, and no order-count request is made.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.OutDoorsStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private static final String ORDERS = "/api/shop/ordernum";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void storeOpensTheShopHomeAndSendsAGuestToLoginForTheAccountTab() throws Exception {
        server = new OutdoorsServer("{}");
        server.launch();
        // The log can already hold home-list requests from the start, so the count is taken first;
        // split yields occurrences plus one, so passing it asks for one request more than were
        // logged before the store opened.
        int before = server.log().split("/api/shop/pageShow/list ").length;
        OutDoorsStoreActivity store = Robolectric.buildActivity(OutDoorsStoreActivity.class).setup().get();
        server.await("/api/shop/pageShow/list", before);
        assertTrue(server.log(), server.request("/api/shop/pageShow/list").contains("type=1"));

        store.findViewById(R.id.account_btn).performClick();
        // The tab stays unselected for a guest, so the shop home remains in front.
        assertFalse("a guest stays on the shop home", store.findViewById(R.id.account_btn).isSelected());
        Intent login = shadowOf(store).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().matches(".*(NewLoginActivity|GuideViewActivity)"));
        // Waiting for zero requests gives the log as it stands, and the order-count path must be
        // absent: the guest never reaches the account tab.
        assertFalse(server.await(ORDERS, 0).contains(ORDERS));
    }
}
