/*
 * Robolectric tests for order screens on an OutdoorsServer. The first test loads the same order
 * three times with a different orderType each time and checks which screen the order row opens.
 * The second checks the payment request sent from the entry fee screen. The third cancels an order
 * and counts the discount rows still shown.
 */
package com.zenvolio.app.module.outdoors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OrderDetailActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OutdoorOrderJobsTest {
    private static final String DETAIL = "/v1/order/detail";
    private OutdoorsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void orderDetailLoadsTheOrderAndOpensTheOrderedItemByType() throws Exception {
        StringBuilder answers = new StringBuilder();
        for (int type : new int[]{3, 10, 14}) {
            // Each pass appends one detail body, comma-separated, so the path answers with an
            // array of three bodies that differ only in orderType: 3, 10 and 14.
            answers.append(answers.length() == 0 ? "" : ",").append("{\"success\": true, \"t\": {\"id\": 5, \"iid\": 1, \"key\": \"7\", \"orderType\": ")
                    .append(type).append(", \"title\": \"Hike\", \"status\": 2}}");
        }
        server = new OutdoorsServer("{\"" + DETAIL + "\": [" + answers + "]}");
        server.launch();
        Intent[] opened = new Intent[3];
        // Each new screen makes one detail request, so the i-th pass waits for i+1 logged requests
        // and is expected to receive the (i+1)-th body.
        for (int i = 0; i < 3; i++) {
            OutdoorOrderDetailActivity detail = Robolectric.buildActivity(OutdoorOrderDetailActivity.class,
                    OutdoorOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 101, 1, 5)).setup().get();
            String logged = server.await(DETAIL, i + 1);
            // The logged line for the detail path is expected to start with POST order. and to
            // carry orderId=5, the last argument given to newIntent.
            assertTrue(logged, server.request(DETAIL).matches("POST order\\..*orderId=5.*"));
            detail.findViewById(R.id.orderInfoLl).performClick();
            opened[i] = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(EventInfoActivity.class.getName(), opened[0].getComponent().getClassName());
        // The key "7" is a string in the answer, but each opened screen gets it as the long 7;
        // game details use the same id extra, while goods use good_id.
        assertEquals(7, opened[0].getLongExtra("id", 0));
        assertEquals(GameDetailActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(7, opened[1].getLongExtra("id", 0));
        assertEquals(GoodsDetailActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(7, opened[2].getLongExtra("good_id", 0));
    }

    @Test
    public void entryFeeOkWithTheShownChoiceOrdersThroughAlipay() throws Exception {
        // Two join entries, ids 1 and 2, which OK is expected to send together.
        server = new OutdoorsServer("{\"/v1/activity/getJoinInfo\": {\"success\": true, \"activityInfo\": {\"id\": 9, \"iid\": 1,"
                + " \"title\": \"Hike\"}, \"joinActivityList\": [{\"id\": 1, \"price\": \"10\"}, {\"id\": 2, \"price\": \"20\"}]}}");
        server.launch();
        OrderDetailActivity fee = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailActivity.class).putExtra("gid", 9L).putExtra("uids", 101L)).setup().get();
        server.await("/v1/activity/getJoinInfo", 1);
        fee.findViewById(R.id.okBtn).performClick();
        String logged = server.await("/api/order.alipay.create", 1);
        // The entry ids are expected in the session parameter, joined by a comma.
        assertTrue(logged, server.request("/api/order.alipay.create").contains("session=1,2"));
        // The check runs on the whole log, so no WeChat order may have been created at all.
        assertFalse(logged.contains("order.wechat.create"));
    }

    @Test
    public void cancellingAnOrderShowsEachDiscountOnce() throws Exception {
        server = new OutdoorsServer("{\"" + DETAIL + "\": {\"success\": true, \"t\": {\"id\": 5, \"iid\": 1, \"key\": \"7\", \"orderType\": 3,"
                + " \"title\": \"Hike\", \"status\": 1, \"discountItemList\": [{\"title\": \"Coupon\", \"minusPrice\": 5}]}}}");
        server.launch();
        OutdoorOrderDetailActivity detail = Robolectric.buildActivity(OutdoorOrderDetailActivity.class,
                OutdoorOrderDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 101, 1, 5)).setup().get();
        server.await(DETAIL, 1);
        // For an order with status 1, the first order button is expected to open a confirm dialog;
        // the test presses its 是 button, which should lead to the status update request.
        detail.findViewById(R.id.tv_order_button1).performClick();
        ProgramStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        server.await("/v1/order/update/status", 1);
        // One discount item in the answer must leave exactly one child row after the cancel round
        // trip.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.salePriceLl)).getChildCount());
    }
}
