/*
 * First step of password recovery: the user enters a login name, and the button stays enabled only
 * while the name fits the account type configured in resources. Pressing the button asks the
 * server to send a verification code. On success it opens ForgetPwdActivity2 with the same name
 * under request code 100. When that screen finishes with result code 100, the data is forwarded to
 * this screen's caller as RESULT_OK and this screen closes too.
 */
package com.zenvolio.core.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseLoginUtils;
import com.zenvolio.core.util.BaseUtils;

public class ForgetPwdActivity extends AppBarActivity {

    private Button confirmBtn;
    private EditText usernameEdt;
    private ImageView usernameClearIv;

    /**
     * Read from the input_login integer resource. Value 1 accepts phone numbers, 2 accepts
     * email-like names, and 3 accepts either; any other value never enables the button from the
     * text watcher.
     */
    private int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The "from" extra only picks the title: 1, also the default, means forgotten password and
        // 2 means change password. Any other value leaves the title unset.
        int from = getIntent().getIntExtra("from", 1);
        if (from == 1) {
            setAppBarTitle("忘记密码");
        } else if (from == 2) {
            setAppBarTitle("修改密码");
        }
        inputType = getResources().getInteger(R.integer.input_login);
        initView();
    }

    private void initView() {
        confirmBtn = (Button) findViewById(R.id.okBtn);
        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        BaseLoginUtils.setEditTextInputType(inputType, usernameEdt);
        usernameClearIv = (ImageView) findViewById(R.id.usernameClearImg);
        confirmBtn.setOnClickListener(this);
        usernameClearIv.setOnClickListener(this);
        // Touching the content area hides the keyboard. Returning false lets the touch still reach
        // the views underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(ForgetPwdActivity.this);
                return false;
            }
        });
        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input hides the clear icon, disables the button and restores the normal
                // background. Anything else shows the icon and the focused background, then
                // validates by inputType.
                String input = usernameEdt.getText().toString();
                if (input.equals("")) {
                    usernameClearIv.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                    usernameEdt.setBackgroundResource(R.drawable.input_normal);
                } else {
                    usernameClearIv.setVisibility(View.VISIBLE);
                    usernameEdt.setBackgroundResource(R.drawable.skin_input_bg_focus);
                    if (inputType == 1) {
                        // Phone mode needs exactly 11 characters, all digits. For example
                        // "1380013800" has 10 digits and leaves the button disabled.
                        if (TextUtils.isDigitsOnly(input) && input.length() == 11) {
                            confirmBtn.setEnabled(true);
                        } else {
                            confirmBtn.setEnabled(false);
                        }
                    } else if (inputType == 2) {
                        // Email mode only needs an "@" that is neither the first nor the last
                        // character. "a@b" passes, "@ab" and "ab@" do not.
                        if (input.contains("@") && !input.endsWith("@") && !input.startsWith("@")) {
                            confirmBtn.setEnabled(true);
                        } else {
                            confirmBtn.setEnabled(false);
                        }
                    } else if (inputType == 3) {
                        // Mixed mode disables the button for a run of digits whose length is not
                        // 11, for non-digit text with no "@", or for text starting or ending with
                        // "@". So "13800138000" and "a@b" enable it, while "123" and "abc" do not.
                        if (input.length() != 11 && input.matches("[0-9]+") || !input.matches("[0-9]+") && !input.contains("@") || input.endsWith("@") || input.startsWith("@")) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is attached before this prefill, so any text the helper places in the field
        // is validated the same way as typed text.
        String username = getIntent().getStringExtra("user_name");
        BaseLoginUtils.setEditText(inputType, usernameEdt, username);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(R.id.okBtn==i){
            // The name is captured before the request, and the same value is passed to the next
            // screen once the server accepts it.
            final String username = usernameEdt.getText().toString();
            BaseUtils.hideKeyBoard(ForgetPwdActivity.this);
            getVerifyCode(username);
        }else if(R.id.usernameClearImg==i){
            usernameEdt.setText("");
        }else {
           super.onClick(v);
        }
    }

    /**
     * Asks the server to send a verification code for the given login name. Only a successful
     * response moves on to ForgetPwdActivity2. Error responses are left to the shared error
     * listener.
     */
    private void getVerifyCode(final String username){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GET_PHONE_VERIFYCODE_V2_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("loginName", username);

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    Intent intent = new Intent(ForgetPwdActivity.this,ForgetPwdActivity2.class);
                    intent.putExtra("user_name",username);
                    // Request code 100 pairs with the check in onActivityResult.
                    startActivityForResult(intent,100);
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ForgetPwdActivity2 finishes with result code 100 after a successful reset. Any other
        // combination keeps this screen open.
        if(requestCode==100&&resultCode==100){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
