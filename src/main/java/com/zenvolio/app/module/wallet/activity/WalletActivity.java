/*
 * Shows the cash account balances for the bound interest id, fetched from WALLET_BALANCE_GET. A
 * successful response fills three labels and keeps the Balance object. The withdraw row sends that
 * Balance as JSON to WithdrawCashActivity under request 100, and the Balance it returns replaces
 * the stored one. The app bar's right text opens IncomeDetailActivity.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Balance;
import com.zenvolio.app.module.wallet.bean.BalanceResponse;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class WalletActivity extends AppBarActivity {

    private TextView tvMoney;
    private TextView tvCurrentAvailable;
    private TextView tvAllAmount;
    /**
     * Null until the first successful load, and onClick ignores withdraw taps while it is null.
     */
    private Balance balance;
    private View rlTakeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setAppBarTitle("现金账户");
        setAppBarRightText("收入明细");
        rlTakeOut = findViewById(R.id.rlTakeOut);
        rlTakeOut.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvCurrentAvailable = (TextView) findViewById(R.id.tvCurrentAvailable);
        tvAllAmount = (TextView) findViewById(R.id.tvAllAmount);
        load();
    }

    private void load() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.WALLET_BALANCE_GET);
        param.setResponseClazz(BalanceResponse.class);
        param.putParam("iid", getBindIid());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<BalanceResponse>(this) {
            @Override
            public void onResponse(BalanceResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The headline amount is shown as a bare number, while the two figures below
                    // it carry a "¥ " prefix.
                    tvMoney.setText(response.getData().getReback()+"");
                    tvCurrentAvailable.setText("¥ " + response.getData().getWithdrawReback());
                    tvAllAmount.setText("¥ " + response.getData().getWithdrawTotal());
                    balance = response.getData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the base handling runs, so the labels keep their layout text and balance
                // stays null.
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // Only the stored object is replaced; the labels are not refreshed here and keep
                // the figures from the last load.
                balance = MyGsonUtils.fromJson(data.getStringExtra("data"), Balance.class);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlTakeOut) {
            // Tapping before the balance has loaded does nothing, so WithdrawCashActivity always
            // receives a Balance.
            if (balance == null) {
                return;
            }
            Intent intent = new Intent(this, WithdrawCashActivity.class);
            intent.putExtra("balance", MyGsonUtils.toJson(balance));
            startActivityForResult(intent, 100);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        startActivity(new Intent(this, IncomeDetailActivity.class));
    }
}
