/*
 * Form for binding a receiving account: a name, a phone number and an account. Submit is enabled
 * only while all three fields are non-blank. On submit, the phone must be exactly 11 digits and
 * the account at most 20 characters. Then a BindPayAccountParam is sent with the type, role and
 * interest ids taken from the intent. On success, the activity returns the account under the
 * "name" extra with RESULT_OK and finishes.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.BindPayAccountParam;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

public class BindAccountActivity extends AppBarActivity implements TextWatcher{

    private Button btnSubmit;
    private EditText tvUserName, tvPhoneNumber, tvAccount;
    private long userIid, userRid;
    private int formType;

    /**
     * The extra keys here must match the ones read in onCreate. Note that the argument order is
     * type, then rid, then iid.
     */
    public static Intent newIntent(Activity activity, int type, long rid, long iid){
        Intent intent = new Intent(activity, BindAccountActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("绑定收款账号");
        setContentView(R.layout.activity_set_bind_account);
        initView();
        // A missing extra becomes -1, and that value is sent in the request as it is.
        userRid = getIntent().getLongExtra("role_id", -1);
        userIid = getIntent().getLongExtra("intrest_id", -1);
        formType = getIntent().getIntExtra("type", -1);
    }

    private void initView(){
        tvUserName = (EditText) findViewById(R.id.tv_name);
        tvPhoneNumber = (EditText) findViewById(R.id.tv_phone);
        tvAccount = (EditText) findViewById(R.id.tv_account);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvUserName.addTextChangedListener(this);
        tvPhoneNumber.addTextChangedListener(this);
        tvAccount.addTextChangedListener(this);
        // Until a field is first edited, the button keeps whatever enabled state the layout gives
        // it.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields share this watcher, so any edit recomputes the state. A field that is
        // empty or only whitespace disables the button.
        if (!isEmpty(tvUserName) && !isEmpty(tvPhoneNumber) && !isEmpty(tvAccount)) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first; only btn_submit is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            String phone = tvPhoneNumber.getText().toString();
            // The check needs exactly 11 characters, all digits. For example, "12345" fails on
            // length, and an 11-character string containing a letter fails the regex.
            if (phone.length() != 11 || !phone.matches("[0-9]+")) {
                BaseUtils.showToast(this, "请输入正确手机号码");
                return;
            }
            String account = tvAccount.getText().toString();
            // Only the upper bound is checked. The enable rule already ensures the account is not
            // blank, and surrounding spaces are sent as typed.
            if (account.length() > 20) {
                BaseUtils.showToast(this, "账户格式错误，请重新输入");
                return;
            }

            bind(userIid,
                    userRid,
                    formType,
                    tvUserName.getText().toString(),
                    phone,
                    account);
        }
    }

    private boolean isEmpty(EditText et){
        // The second test catches input that is only whitespace, which the first test lets
        // through.
        return TextUtils.isEmpty(et.getText().toString()) || TextUtils.isEmpty(et.getText().toString().trim());
    }

    /**
     * The ids are sent as strings. A response with isSuccess false leaves the screen open with its
     * fields unchanged.
     */
    public void bind(final long iid, final long rid, int payType, String name, String contactMobile, final String account){
        BindPayAccountParam param = new BindPayAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        param.setPayType(payType);
        param.setPayAccount(account);
        param.setName(name);
        param.setContactMobile(contactMobile);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if(apiResponse.isSuccess()){
                    BaseUtils.showToast(BindAccountActivity.this, "绑定成功");
                    Intent intent = new Intent();
                    // The caller reads the bound account back from the "name" key in
                    // onActivityResult.
                    intent.putExtra("name", account);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
