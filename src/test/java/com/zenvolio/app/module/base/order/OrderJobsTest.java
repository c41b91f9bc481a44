/*
 * Drives the order screens end to end under Robolectric against a CommerceServer that answers from
 * a JSON map keyed by request path, then checks both the screens and the server's request log.
 * Each test builds its own server, and the shared tearDown stops it. The room booking test fills
 * the confirm form and follows the unpaid result to the order detail. The discount test feeds two
 * promo answers in turn. The calendar test logs in, books through the stay calendar with synthetic
 * taps, and reads the check-in day back out of the logged calculate request.
 */
package com.zenvolio.app.module.base.order;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.order.activity.BnbOrderConfirmActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.CommerceServer;
import com.zenvolio.app.start.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobsTest {

    /**
     * Assigned at the start of every test; tearDown calls stop on it, so it must be set before
     * anything in the test can fail.
     */
    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bnbRoomBookingCreatesOrderAndUnpaidPaymentOpensOrderDetail() throws Exception {
        // Calculate answers with a total of 300 whose first disp1 title is the text the screen is
        // waited on for; createV2 returns order 88, the id the detail screen must be opened with.
        server = CommerceServer.start("{\"/v1/order/calculate\": {\"success\": true, \"t\": {\"totalPrice\": 300, \"needPay\": 300,"
                + " \"disp1\": [{\"title\": \"Lake room\"}]}},"
                + " \"/v1/order/createV2\": {\"success\": true, \"orderId\": 88, \"ret\": \"order-string\"}}", 0);
        // Check-in and check-out are epoch milliseconds; the assertions at the end expect roomId 5
        // and type 1 to come back as keys=5 and orderType=1 in the create request.
        Intent intent = new Intent().putExtra("type", 1).putExtra("roomId", 5L).putExtra("checkIn", 1765368000000L)
                .putExtra("checkOut", 1765454400000L).putExtra("selectedNumber", 1).putExtra("availableNumber", 2);
        BnbOrderConfirmActivity order = Robolectric.buildActivity(BnbOrderConfirmActivity.class, intent).setup().get();
        TextView title = order.findViewById(R.id.tvDateInfo);
        // The title only appears once the calculate answer has been handled, so the form is filled
        // and confirmed against a priced order.
        waitFor(() -> "Lake room".equals(title.getText().toString()));
        ((EditText) order.findViewById(R.id.etUserName)).setText("Li");
        ((EditText) order.findViewById(R.id.etPhoneNumber)).setText("13800000000");
        // Chooses the rlAlyPay option, which the create request must carry as payType=1.
        order.findViewById(R.id.rlAlyPay).performClick();
        order.findViewById(R.id.btnOrderConfirm).performClick();

        // The screen finishes once the unpaid payment result is handled, so waiting on isFinishing
        // puts the toast and next-activity checks after it.
        waitFor(order::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(order).getNextStartedActivity();
        assertEquals(OutdoorOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(88L, detail.getLongExtra("id", 0));
        // Takes the first logged createV2 line that has a body. Each field is matched with its
        // trailing comma, so keys=5 cannot be satisfied by keys=50.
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

    @Test
    public void aSaturdayTappedInTheStayCalendarIsTheCheckInOfTheRoomOrder() throws Exception {
        // Login by code returns a role with an empty interest menu, and bnb 7 lists room 5 with
        // num 2.
        server = CommerceServer.start("{\"/v1/registerV2/loginbycode\": {\"success\": true, \"uid\": 3001, \"loginName\": \"13812345678\","
                + " \"accessToken\": \"tok-3001\", \"roles\": [{\"id\": 301, \"uid\": 3001, \"interestId\": 1, \"nickname\": \"Ann\","
                + " \"interest\": {\"iid\": 1, \"menuInfo\": []}}], \"avatars\": []}, \"/v1/bnb/get\": {\"success\": true, \"bnb\": {\"id\": 7}},"
                + " \"/v1/room/getList\": {\"success\": true, \"rooms\": [{\"id\": 5, \"bnbId\": 7, \"name\": \"Lake room\", \"num\": 2}]}}", 0);
        PhoneLoginOrBindPhoneActivity login = Robolectric.buildActivity(PhoneLoginOrBindPhoneActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13812345678");
        ((EditText) login.findViewById(R.id.verifyEdt)).setText("4321");
        login.findViewById(R.id.btn_bind).performClick();
        // follow moves on from the login screen to the screen it started, so the session from
        // loginbycode exists before the bnb detail asks for its data.
        ProgramStart.follow(login);
        BNBDetailActivity bnb = Robolectric.buildActivity(BNBDetailActivity.class, new Intent().putExtra("id", 7L)).setup().get();
        bnb.findViewById(R.id.bookBnb).performClick();
        // The check-in row and the booking button exist only after bookBnb is tapped and the room
        // list arrives, so both are polled for.
        waitFor(() -> bnb.findViewById(R.id.checkInLL) != null && bnb.findViewById(R.id.bookHouse) != null);
        bnb.findViewById(R.id.checkInLL).performClick();

        // The check-in tap starts the calendar for a result; that intent is replayed into a built
        // BnbCalendarDialogActivity.
        Intent pick = shadowOf(bnb).getNextStartedActivity();
        BnbCalendarDialogActivity dialog = Robolectric.buildActivity(BnbCalendarDialogActivity.class, pick).setup().get();
        View calendar = dialog.findViewById(R.id.calendar);
        // Taps are placed as fractions of the calendar's size, so it must be laid out with a width
        // first. It must also lie wholly on screen, so that no tap falls outside it.
        waitFor(() -> calendar.getWidth() > 0);
        Rect shown = new Rect();
        assertTrue(calendar.getGlobalVisibleRect(shown) && shown.width() == calendar.getWidth());
        // Moves the calendar to the next month, which is the month the check-in is asserted to
        // fall in.
        dialog.findViewById(R.id.calendarRight).performClick();
        // CalendarView works out the shown month's cells as it draws them: the screen is drawn before the taps
        ProgramStart.screenshot(dialog, new File("target/bnb-calendar.png"));
        // the second row's Saturday (always of the shown month), then the Sunday after it
        tap(dialog, calendar, 13 / 14f, 5 / 14f);
        // With seven columns each 2/14 of the width, 13/14 is the centre of the last column and
        // 1/14 the centre of the first; the second tap is 2/14 of the height lower.
        tap(dialog, calendar, 1 / 14f, 7 / 14f);
        // Picking the second day finishes the dialog with its result already set.
        assertTrue(dialog.isFinishing());
        // The dialog's result code and data are delivered to the bnb screen by hand, as if it had
        // returned from the activity it started.
        shadowOf(bnb).receiveResult(pick, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        bnb.findViewById(R.id.bookHouse).performClick();

        // Booking opens the order confirm screen, which sends calculate with the chosen check-in.
        assertTrue(ProgramStart.follow(bnb) instanceof BnbOrderConfirmActivity);
        String calculate = server.log().lines().filter(l -> l.contains("/v1/order/calculate {")).findFirst().get();
        // The regex keeps the first run of digits after checkInDate in the logged line, the epoch
        // milliseconds, which give the picked day when read in the device zone.
        LocalDate checkIn = Instant.ofEpochMilli(Long.parseLong(calculate.replaceAll(".*checkInDate\\D*(\\d+).*", "$1")))
                .atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals(DayOfWeek.SATURDAY, checkIn.getDayOfWeek());
        // It is one month on from today because the calendar was moved forward once before the
        // taps.
        assertEquals(LocalDate.now().plusMonths(1).getMonth(), checkIn.getMonth());
    }

    /**
     * Sends a down and an up at a point given as fractions of the view, offset by its place in the
     * window and dispatched through the activity. For example, x 0.5 on a 700-wide view at window
     * x 20 lands at 370.
     */
    private static void tap(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x = at[0] + view.getWidth() * x;
        y = at[1] + view.getHeight() * y;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
