/*
 * Edits one of three payout accounts, chosen by the int extra pay_type (1, 2 or 3, per the class
 * comment). onCreate parses up to three existing accounts passed as JSON string extras, sets the
 * title and labels for the chosen type, and prefills the form from that type's account. On
 * confirm, onClick checks the required fields, then bindAccount writes the form into the chosen
 * account, fills in blank placeholders for the other two, and sends all three as one JSON list to
 * the account update endpoint. On success the same list is returned to the caller as the "data"
 * extra.
 */
package com.zenvolio.app.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.wallet.bean.Account;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * account的type： 1 支付宝 2 微信 3 银行卡
 */
public class BindPayAccountActivity extends AppBarActivity {

    private TextView tvMention;
    private TextView tvAccount;
    private EditText etName;
    private EditText etPhone;
    private EditText etAccount;
    private EditText etBank;
    private Button btnConfirm;
    /**
     * Read from pay_type and defaults to 0 when the extra is absent; for 0 none of the title,
     * label or prefill branches below run.
     */
    private int type;
    private LinearLayout bankLl;
    /**
     * These three stay null when their extra is missing or empty; for types 1 to 3, bindAccount
     * creates any that are still null before sending.
     */
    private Account accountALi; //需要传过来的
    private Account accountWx;
    private Account accountBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_pay_account_new);
        type = getIntent().getIntExtra("pay_type", 0);
        if(type == 1) {
            setAppBarTitle("绑定支付宝账号");
        }else if (type == 2) {
            setAppBarTitle("绑定微信账号");
        }else if(type == 3) {
            setAppBarTitle("绑定银行账号");
        }
        // Each extra is an Account serialised as JSON; TextUtils.isEmpty treats null and an empty
        // string alike, so either one leaves the field null.
        String accountAliJson = getIntent().getStringExtra("account_ali");
        String accountWxJson = getIntent().getStringExtra("account_wx");
        String accountBankJson = getIntent().getStringExtra("account_bank");
        if(!TextUtils.isEmpty(accountAliJson)) {
            accountALi = MyGsonUtils.gson.fromJson(accountAliJson, Account.class);
        }
        if(!TextUtils.isEmpty(accountWxJson)) {
            accountWx = MyGsonUtils.gson.fromJson(accountWxJson, Account.class);
        }
        if(!TextUtils.isEmpty(accountBankJson)) {
            accountBank = MyGsonUtils.gson.fromJson(accountBankJson, Account.class);
        }
        tvMention = (TextView) findViewById(R.id.tvMention);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etBank = (EditText) findViewById(R.id.etBankAccount);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        bankLl = (LinearLayout) findViewById(R.id.bankLl);
        // The activity itself is the click listener; onClick handles the confirm button and hands
        // every other view to AppBarActivity.
        btnConfirm.setOnClickListener(this);
        if(type == 1) {
            tvMention.setText("请绑定本人支付宝账号");
            tvAccount.setText("支付宝账号");
            etAccount.setHint("请输入正确的支付宝账号");
        } else if(type == 2) {
            tvMention.setText("请绑定本人微信账号");
            tvAccount.setText("微信账号");
            etAccount.setHint("请输入正确的微信账号");
        } else if(type == 3) {
            tvMention.setText("请绑定本人银行卡号");
            tvAccount.setText("银行卡号");
            etAccount.setHint("请输入正确的银行卡号");
            // The bank name row is made visible only here, for type 3, and the confirm check asks
            // for it only for that type.
            bankLl.setVisibility(View.VISIBLE);
        }
        // Only the account matching the chosen type prefills the form; the other two are kept just
        // to be sent back unchanged.
        if(type == 1) {
            if (accountALi != null) {
                etName.setText(accountALi.getName());
                etPhone.setText(accountALi.getPhone());
                etAccount.setText(accountALi.getIdentify());
            }
        }else if(type == 2) {
            if (accountWx != null) {
                etName.setText(accountWx.getName());
                etPhone.setText(accountWx.getPhone());
                etAccount.setText(accountWx.getIdentify());
            }
        }else if(type == 3) {
            if (accountBank != null) {
                etName.setText(accountBank.getName());
                etPhone.setText(accountBank.getPhone());
                etAccount.setText(accountBank.getIdentify());
                etBank.setText(accountBank.getBank());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            // Name, phone and account are required for every type; type 3 additionally needs the
            // bank name before bindAccount runs.
            if(TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etPhone.getText()) || TextUtils.isEmpty(etAccount.getText())) {
                BaseUtils.showToast(this, "请完善相关信息");
            } else {
                if (type == 3) {
                    if (!TextUtils.isEmpty(etBank.getText())) {
                        bindAccount();
                    } else {
                        BaseUtils.showToast(this, "请完善相关信息");
                    }
                } else {
                    bindAccount();
                }
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Writes the form into the chosen type's account, creating it if the caller passed none. Any
     * of the other two that are still null become placeholders with empty strings, so the request
     * always carries all three entries for types 1 to 3.
     */
    private void bindAccount() {
        if(type == 1) {
            // An existing account keeps its other fields; only identify, name and phone are
            // overwritten from the form.
            if (accountALi == null) {
                accountALi = new Account();
                accountALi.setType(type);
            }
            accountALi.setIdentify(etAccount.getText().toString());
            accountALi.setName(etName.getText().toString());
            accountALi.setPhone(etPhone.getText().toString());
            // The placeholder carries type 2 so the entry can still be told apart even though
            // every text field is empty.
            if (accountWx == null) {
                accountWx = new Account();
                accountWx.setType(2);
                accountWx.setPhone("");
                accountWx.setName("");
                accountWx.setIdentify("");
            }
            if (accountBank == null) {
                accountBank = new Account();
                accountBank.setType(3);
                accountBank.setPhone("");
                accountBank.setName("");
                accountBank.setIdentify("");
                accountBank.setBank("");
            }
        }else if(type == 2){
            if (accountWx == null) {
                accountWx = new Account();
                accountWx.setType(type);
            }
            accountWx.setIdentify(etAccount.getText().toString());
            accountWx.setName(etName.getText().toString());
            accountWx.setPhone(etPhone.getText().toString());
            if (accountALi == null) {
                accountALi = new Account();
                accountALi.setType(1);
                accountALi.setPhone("");
                accountALi.setName("");
                accountALi.setIdentify("");
            }
            if (accountBank == null) {
                accountBank = new Account();
                accountBank.setType(3);
                accountBank.setPhone("");
                accountBank.setName("");
                accountBank.setIdentify("");
                accountBank.setBank("");
            }
        }  else if(type == 3){
            // For the bank type the bank name is also copied from the form, in addition to the
            // three common fields.
            if (accountBank == null) {
                accountBank = new Account();
                accountBank.setType(type);
            }
            accountBank.setIdentify(etAccount.getText().toString());
            accountBank.setName(etName.getText().toString());
            accountBank.setPhone(etPhone.getText().toString());
            accountBank.setBank(etBank.getText().toString());
            if (accountALi == null) {
                accountALi = new Account();
                accountALi.setType(1);
                accountALi.setPhone("");
                accountALi.setName("");
                accountALi.setIdentify("");
            }
            if (accountWx == null) {
                accountWx = new Account();
                accountWx.setType(2);
                accountWx.setPhone("");
                accountWx.setName("");
                accountWx.setIdentify("");
                accountWx.setBank("");
            }
        }
        // The list order is always accountALi, accountWx, accountBank, whatever type was edited.
        final List<Account> accountList = new ArrayList<>();
        accountList.add(accountALi);
        accountList.add(accountWx);
        accountList.add(accountBank);
        // The edited Account objects are changed in memory before the request, so if it fails, a
        // second confirm sends the new values again.
        ApiParam param = new ApiParam();
        param.setUrl(Url.WALLET_ACCOUNT_UPDATE);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("iid",getBindIid());
        // The whole list is sent as one JSON array string under the account parameter, together
        // with the bound iid from getBindIid.
        param.putParam("account", MyGsonUtils.toJson(accountList));
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // Only a successful response returns RESULT_OK with the same JSON list and closes
                // the screen; a failed response leaves the form open.
                if(response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", MyGsonUtils.toJson(accountList));
                    setResult(RESULT_OK, intent);
                    finish();
                    BaseUtils.showToast(BindPayAccountActivity.this,"账户信息更新成功");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors get only the base listener's handling; the screen stays open so the user
                // can confirm again.
                super.onErrorResponse(volleyError);
            }
        }));
    }
}
