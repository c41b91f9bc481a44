/*
 * Checks the wallet's withdrawal flow under Robolectric with the shared CommerceServer and its
 * waitFor. The wallet screen loads the balance and starts the withdrawal screen, which the test
 * opens from the recorded intent. The test then checks how the typed amount gates the confirm
 * button and what is sent.
 */
package com.zenvolio.app.module.wallet;

import static com.zenvolio.app.module.shopping.CommerceServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.CommerceServer;
import com.zenvolio.app.module.wallet.activity.WalletActivity;
import com.zenvolio.app.module.wallet.activity.WithdrawCashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private CommerceServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withdrawalIsRefusedAboveTheAvailableAmountAndSentWithin() throws Exception {
        // Of the balance, withdrawReback 100 is the available amount shown and handed on; account
        // is a JSON string listing one account.
        server = CommerceServer.start("{\"/v1/ridaccu/get\": {\"success\": true, \"data\": {\"reback\": 120,"
                + " \"withdrawReback\": 100, \"withdrawTotal\": 20,"
                + " \"account\": \"[{\\\"type\\\": 1, \\\"identify\\\": \\\"pay@example.com\\\"}]\"}}}", 0);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent()).setup().get();
        TextView available = wallet.findViewById(R.id.tvCurrentAvailable);
        // The 100 from the reply is shown as a decimal after the ¥ sign.
        waitFor(() -> "¥ 100.0".equals(available.getText().toString()));
        wallet.findViewById(R.id.rlTakeOut).performClick();
        Intent toWithdraw = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WithdrawCashActivity.class.getName(), toWithdraw.getComponent().getClassName());

        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class, toWithdraw).setup().get();
        EditText money = withdraw.findViewById(R.id.etMoney);
        Button confirm = withdraw.findViewById(R.id.btnConfirm);
        // The withdrawal screen opens with the whole available amount filled in.
        assertEquals("100.0", money.getText().toString());
        // 100.5 is above 100, so confirm turns disabled and a toast says the amount exceeds what
        // is available.
        money.setText("100.5");
        assertFalse(confirm.isEnabled());
        assertEquals("提现金额大于可用金额", ShadowToast.getTextOfLatestToast());

        // 50 is within 100 and enables confirm.
        money.setText("50");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        waitFor(() -> "提现申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // value=50 must be followed by a comma or closing brace, so the amount is sent as typed
        // and not as 50.0.
        assertTrue(server.log().matches("(?s).*/v1/ridaccu/approve/add \\{[^\\n]*value=50[,}].*"));
    }

    @Test
    public void anAmountOfOnlyADecimalPointLeavesConfirmDisabled() throws Exception {
        server = CommerceServer.start("{}", 0);
        // The balance extra carries the JSON the wallet hands on, here only the available 100 and
        // an empty account string.
        Intent intent = new Intent().putExtra("balance", "{\"withdrawReback\": 100, \"account\": \"\"}");
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class, intent).setup().get();
        EditText money = withdraw.findViewById(R.id.etMoney);
        // A lone decimal point is no number, so confirm must stay disabled.
        money.setText(".");
        assertFalse(withdraw.findViewById(R.id.btnConfirm).isEnabled());
    }
}
