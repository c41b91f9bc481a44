/*
 * Shows the withdrawable balance passed in as JSON, lets the user pick a payout account and an
 * amount, and submits a withdrawal request. showData parses the "balance" extra, preselects an
 * account and fills the form, and the amount watcher checks input against that same balance.
 * Tapping the account row opens PayTypeChooseActivity, whose result replaces both the account list
 * held in balance and the selected account3. Submitting needs account3 with a non-empty identify.
 * Leaving by the app bar or the back key always returns the balance, with any changed account
 * list, as a RESULT_OK result.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.module.wallet.bean.Balance;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WithdrawCashActivity extends AppBarActivity {

    private TextView tvPayFee;
    private TextView tvPayType;
    private TextView tvAccount;
    private TextView tvTakeOutAll;
    private EditText etMoney;
    private TextView tvAvailable;
    /**
     * Parsed from the "balance" extra in showData, then read by the amount watcher, the
     * take-out-all action and back, so it must be set before etMoney's text first changes.
     */
    private Balance balance;

    /**
     * Parsed from balance's account string, and stays null when that string is empty.
     */
    private List<Account> accountList;
    private Button btnConfirm;
    private String balanceStr;
    private View rlPayType;
    /**
     * Payout account that is shown and submitted; null until one with a non-empty identify is
     * chosen.
     */
    private Account account3;
    /**
     * Request code for PayTypeChooseActivity, matched in onActivityResult.
     */
    private final int REQ_CHOOSE_PAY=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("提现");
        setAppBarRightText("提现明细");
        setContentView(R.layout.activity_withdraw_cash);
        tvPayFee= (TextView) findViewById(R.id.tvPayFee);

        tvPayType= (TextView) findViewById(R.id.tvPayType);
        tvAccount= (TextView) findViewById(R.id.tvAccount);
        etMoney= (EditText) findViewById(R.id.etMoney);
        // Confirm stays enabled only for non-empty text that parses as a number no larger than the
        // withdrawable amount; with 50.0 available, typing 60 shows a toast and disables the
        // button, while text that fails to parse disables it silently.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnConfirm.setEnabled(!TextUtils.isEmpty(s));
                if (!TextUtils.isEmpty(s)) {
                    double money;
                    try {
                        money = Double.parseDouble(etMoney.getText().toString());
                    } catch (NumberFormatException e) {
                        btnConfirm.setEnabled(false);
                        return;
                    }
                    // Equal amounts pass, so the full amount prefilled by showData or by the
                    // take-out-all action keeps the button enabled.
                    if (money>balance.getWithdrawReback()){
                        BaseUtils.showToast(WithdrawCashActivity.this,"提现金额大于可用金额");
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        tvAvailable= (TextView) findViewById(R.id.tvAvailable);
        tvTakeOutAll= (TextView) findViewById(R.id.tvTakeOutAll);
        tvTakeOutAll.setOnClickListener(this);
        // btnConfirm is assigned before showData runs because the setText there fires the watcher,
        // which uses the button.
        btnConfirm= (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        rlPayType=findViewById(R.id.rlPayType);
        rlPayType.setOnClickListener(this);
        showData();
    }

    private void showData() {
        balanceStr = getIntent().getStringExtra("balance");
        balance = MyGsonUtils.gson.fromJson(balanceStr, Balance.class);
        // Prefills the whole withdrawable amount; this setText fires the watcher, so balance has
        // to be parsed first.
        etMoney.setText("" + balance.getWithdrawReback());

        if(!TextUtils.isEmpty(balance.getAccount())){
            accountList = MyGsonUtils.gson.fromJson(balance.getAccount(), new TypeToken<List<Account>>() {
            }.getType());
        }
        if (accountList!=null&&accountList.size()>0){
            //选第一个
            Account account1 = accountList.get(0);
            Account account2=null;
            if (accountList.size()>1){
                account2=accountList.get(1);
            }
            // Preselection looks only at the first two accounts: the first wins if its identify is
            // non-empty, otherwise the second under the same test, otherwise account3 stays null
            // and nothing is shown.
            if (!TextUtils.isEmpty(account1.getIdentify())){
                account3=account1;
            }else if (account2!=null&&!TextUtils.isEmpty(account2.getIdentify())){
                account3=account2;
            }
            showSelectedAccount();
        }

        tvAvailable.setText("可提现金额："+balance.getWithdrawReback()+"元");
        // A positive percentage is shown in the label; zero or below shows the no-fee text
        // instead.
        if (balance.getWithdrawPrecent()>0){
            tvPayFee.setText("提现金额（"+balance.getWithdrawPrecent()+"%手续费）");
        } else {
            tvPayFee.setText("提现金额（功能推广期，限时免收手续费）");
        }
    }

    /**
     * Types 1, 2 and 3 each set a label and icon; any other type leaves the pay-type view
     * unchanged but still shows the identify.
     */
    private void showSelectedAccount() {
        if (account3!=null){
            if (account3.getType()==1){
                tvPayType.setText("支付宝");
                tvPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ali_pay,0,0,0);
            } else if (account3.getType()==2){
                tvPayType.setText("微信");
                tvPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wx_pay,0,0,0);
            } else if (account3.getType()==3){
                tvPayType.setText("银行卡");
                tvPayType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_bank_card,0,0,0);
            }
            tvAccount.setText(account3.getIdentify());
        }
    }

    /**
     * Posts the typed text as-is, the selected account serialized to JSON and an empty remark; on
     * success it only shows a toast and stays on this screen, and errors go to the base error
     * listener.
     */
    private void confirm(){
        ApiParam request=new ApiParam();
        request.setUrl(Url.WALLET_APPROVE_ADD);
        request.setResponseClazz(AbstractResponse.class);
        request.putParam("iid",getBindIid());
        request.putParam("value",etMoney.getText().toString());
        request.putParam("account",MyGsonUtils.toJson(account3));
        request.putParam("remarks","");

        executeRequest(new ApiRequest(request, new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    BaseUtils.showToast(WithdrawCashActivity.this,"提现申请成功");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void back(){
        Intent intent=new Intent();
        // Hands back the balance as JSON under "data", so the caller sees any account list updated
        // by PayTypeChooseActivity.
        intent.putExtra("data",MyGsonUtils.toJson(balance));
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            if (requestCode==REQ_CHOOSE_PAY){
                String dataStr = data.getStringExtra("data");
                // The returned "data" string always replaces balance's account list, while
                // account3 changes only when a non-empty "account" extra comes back.
                balance.setAccount(dataStr);
                String accountStr = data.getStringExtra("account");
                if (!TextUtils.isEmpty(accountStr)){
                    account3 = MyGsonUtils.gson.fromJson(accountStr,Account.class);
                    showSelectedAccount();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.rlPayType==v.getId()){
            Intent intent=new Intent(this,PayTypeChooseActivity.class);
            // Sends the current account list and, when an account with a non-empty identify is
            // selected, that account as well so the chooser can mark it.
            intent.putExtra("account",balance.getAccount());
            if (account3!=null&&!TextUtils.isEmpty(account3.getIdentify())){
                intent.putExtra("selected_account",MyGsonUtils.toJson(account3));
            }
            startActivityForResult(intent,REQ_CHOOSE_PAY);
        } else if (R.id.tvTakeOutAll==v.getId()){
            // Refills the full withdrawable amount, and the watcher then re-enables confirm.
            etMoney.setText(""+balance.getWithdrawReback());
        } else if (R.id.btnConfirm==v.getId()){
            // Blocks submission with a toast until a payout account with a non-empty identify is
            // selected.
            if (account3==null||TextUtils.isEmpty(account3.getIdentify())){
                BaseUtils.showToast(this,"请选择提现支付方式");
            } else {
                confirm();
            }
        } else {
            // Other views fall through to the base class handler.
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Opens the withdrawal history list.
        startActivity(new Intent(this,WithdrawCashDetailActivity.class));
    }
}
