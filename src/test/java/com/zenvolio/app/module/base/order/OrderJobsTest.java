package com.zenvolio.app.module.base.order;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.CommerceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bnbRoomBookingCreatesOrderAndUnpaidPaymentOpensOrderDetail() throws Exception {
        server = CommerceServer.start("{\"/v1/order/calculate\": {\"success\": true, \"t\": {\"totalPrice\": 300, \"needPay\": 300,"
                + " \"disp1\": [{\"title\": \"Lake room\"}]}},"
                + " \"/v1/order/createV2\": {\"success\": true, \"orderId\": 88, \"ret\": \"order-string\"}}", 0);
        Intent intent = new Intent().putExtra("type", 1).putExtra("roomId", 5L).putExtra("checkIn", 1765368000000L)
                .putExtra("checkOut", 1765454400000L).putExtra("selectedNumber", 1).putExtra("availableNumber", 2);
        BnbOrderConfirmActivity order = Robolectric.buildActivity(BnbOrderConfirmActivity.class, intent).setup().get();
        TextView title = order.findViewById(R.id.tvDateInfo);
        waitFor(() -> "Lake room".equals(title.getText().toString()));
        ((EditText) order.findViewById(R.id.etUserName)).setText("Li");
        ((EditText) order.findViewById(R.id.etPhoneNumber)).setText("13800000000");
        order.findViewById(R.id.rlAlyPay).performClick();
        order.findViewById(R.id.btnOrderConfirm).performClick();

        waitFor(order::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(88L, detail.getLongExtra("id", 0));
        String create = server.log().lines().filter(l -> l.contains("/v1/order/createV2 {")).findFirst().get();
        assertTrue(create.contains("keys=5,") && create.contains("payType=1,") && create.contains("orderType=1,"));
    }

    @Test
    public void discountCodeIsDeductedWhenValidAndDroppedWhenUsed() throws Exception {
        server = CommerceServer.start("{\"/v1/order/calculate\": {\"success\": true, \"t\": {\"disp2\": [{\"price\": 100}]}},"
                + " \"/v1/promo/get\": [{\"success\": true, \"data\": {\"status\": 0, \"price\": 20}},"
                + " {\"success\": true, \"data\": {\"status\": 1, \"price\": 20}}]}", 0);
        Intent intent = new Intent().putExtra("type", 3).putExtra("keys", "5").putExtra("num", 1);
        OutdoorsOrderConfirmActivity order = Robolectric.buildActivity(OutdoorsOrderConfirmActivity.class, intent).setup().get();
        TextView needToPay = order.findViewById(R.id.tvNeedToPay);
        waitFor(() -> "¥ 100.0".equals(needToPay.getText().toString()));
        EditText code = order.findViewById(R.id.et_discountCode);
        code.setText("ABCD1234");
        waitFor(() -> "¥ 80.00".equals(needToPay.getText().toString()));
        assertEquals(View.VISIBLE, order.findViewById(R.id.rlCodeDiscount).getVisibility());

        code.setText("ABCD5678");
        waitFor(() -> "优惠码已使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, order.findViewById(R.id.rlCodeDiscount).getVisibility());
        assertEquals("¥ 100.00", needToPay.getText().toString());
    }
}
