/*
 * Runs the second step of business sign-up: the user types the verification code sent to the phone
 * or email passed in as user_name, picks a password, and submits both to create the account. A
 * 120-second countdown on the resend view keeps resend disabled until it reaches zero. It is
 * driven by a single-thread scheduled executor and posted back to the UI thread. onPause stops it,
 * and onResume restarts it from the seconds that remain. Listeners on the code grid and the
 * password field enable the confirm button. A successful registration stores the token and opens
 * role creation before closing this screen.
 */
package com.zenvolio.app.module.base.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * 描述：商家注册，输入验证码和密码。
 *
 */

public class BusinessRegisterActivity extends AppBarActivity implements View.OnFocusChangeListener {

    /**
     * Replaced with a fresh executor whenever the countdown restarts, because a shut-down executor
     * accepts no new tasks.
     */
    private ScheduledExecutorService countExecutor;
    /**
     * Seconds left before resend is allowed. It starts at 120 and counts down once per tick. 0,
     * which is also set when sending fails, means resend is open.
     */
    private int timerSeconds;
    private TextView sendVerifyCodeTv;
    private GridPasswordView gridPasswordView;
    private String username;
    private Button confirmBtn;
    private ImageView passwordClearIv;
    private EditText passwordEdt;
    /**
     * Set from a successful registration response, then passed on to role creation and used in the
     * invite preference keys.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        setAppBarTitle("注册");
        // May be null; the '@' checks below then take the phone branches.
        username = getIntent().getStringExtra("user_name");
        timerSeconds = 120;
        initView();
    }

    private void initView() {
        confirmBtn = (Button) findViewById(R.id.okBtn);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        passwordClearIv = (ImageView) findViewById(R.id.passwordClearImg);
        confirmBtn.setOnClickListener(this);
        passwordClearIv.setOnClickListener(this);
        findViewById(R.id.switch_over).setOnClickListener(this);

        TextView infoTv = (TextView) findViewById(R.id.infoTv);
        // An '@' marks the login name as an email address, and that branch also left-aligns the
        // text and sets it smaller.
        if (username != null && username.contains("@")) {
            infoTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.new_text_size_small));
            infoTv.setText("邮件已发至 " + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
            infoTv.setText("验证码已发送到邮箱：" + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
        } else{
            infoTv.setText("验证码已经发送到手机：+86 " + username);
        }
        gridPasswordView = (GridPasswordView) findViewById(R.id.gpv_passwordType);
        gridPasswordView.togglePasswordVisibility();
        // The resend button is the extra view the grid exposes, so it is styled and wired here
        // rather than found by id.
        sendVerifyCodeTv = gridPasswordView.getOtherView();
        sendVerifyCodeTv.setBackgroundResource(R.drawable.btn_send_verify_code_textview_selector);
        sendVerifyCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_micro));
        sendVerifyCodeTv.setTextColor(getResources().getColorStateList(R.color.send_verify_text_selector));
        sendVerifyCodeTv.setClickable(true);
        sendVerifyCodeTv.setOnClickListener(this);
        // A null transformation shows the countdown and resend text as plain text.
        sendVerifyCodeTv.setTransformationMethod(null);

        gridPasswordView.setOnFocusChangeListener(this);
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {

                // Confirm needs a code of at least 4 characters and a password of at least 6. For
                // example, code 1234 with password abc12 stays disabled, while abc123 enables it.
                if (psw.length() < 4) {
                    confirmBtn.setEnabled(false);
                } else{
                    String password = passwordEdt.getText().toString();
                    if (!password.equals("")) {
                        if (password.length() < 6) {
                            confirmBtn.setEnabled(false);
                        } else {
                            confirmBtn.setEnabled(true);
                        }
                    } else {
                        confirmBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void onMaxLength(String psw) {
            }
        });
        passwordEdt.setOnFocusChangeListener(this);
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty password hides the clear icon and disables confirm. Otherwise confirm
                // only changes when some code is entered, and here any non-empty code counts, not
                // only four characters. With an empty code, the button keeps its current state.
                String password = passwordEdt.getText().toString();
                if (password.equals("")) {
                    passwordClearIv.setVisibility(View.GONE);
                    confirmBtn.setEnabled(false);
                } else{
                    passwordClearIv.setVisibility(View.VISIBLE);
                    if (!gridPasswordView.getPassWord().equals("")) {
                        if (password.length() < 6) {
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
        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(BusinessRegisterActivity.this);
                // Returning false lets the touch continue to normal handling after the keyboard is
                // hidden.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause has shut the old executor, so a new one is needed. The countdown resumes from
        // the saved seconds only while more than 1 remains.
        if (countExecutor != null) countExecutor.shutdown();
        countExecutor = Executors.newSingleThreadScheduledExecutor();
        if (timerSeconds>1) {
            sendVerifyCodeTv.setEnabled(false);
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks while paused; timerSeconds keeps its value for onResume.
        if(countExecutor != null){
            countExecutor.shutdown();
        }
    }

    @Override
    public void onClick(View v) {

        // Matched by reference before the id switch, because this view comes from the grid rather
        // than the layout ids.
        if(sendVerifyCodeTv == v){
            getVerifyCode();
            return;
        }

        switch (v.getId()) {
            case R.id.okBtn:
                BaseUtils.hideKeyBoard(this);
                register();
                break;
            case R.id.switch_over:
                // The selected state records visibility: selected shows the password as text,
                // unselected masks it.
                if (v.isSelected()) {
                    v.setSelected(false);
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    v.setSelected(true);
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.passwordClearImg:
                passwordEdt.setText("");
                break;
            default:
                // Other ids go to the base class handler.
                super.onClick(v);
                break;
        }
    }

    private void startTimer() {
        // Ticks at once and then every 1000 ms. From 120 the label reads 120秒, 119秒 and so on down
        // to 1秒, each decrement done on the UI thread after the label is set. The first tick that
        // sees 0 stops the executor and turns the label back into an enabled resend button.
        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (timerSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCodeTv.setText(timerSeconds + "秒");
                            timerSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countExecutor.shutdown();
                            sendVerifyCodeTv.setText("重新发送");
                            sendVerifyCodeTv.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private void getVerifyCode() {
        // Resets the count and disables the view before the request, so a second tap does nothing
        // while it is in flight.
        timerSeconds = 120;
        sendVerifyCodeTv.setEnabled(false);

        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.BUSINESS_REGISTER_V2_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("loginName",username);

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (username != null && username.contains("@")) {
                        BaseUtils.showToast(BusinessRegisterActivity.this, "验证码已发送到邮箱："+username +"，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                    }else{
                        BaseUtils.showToast(BusinessRegisterActivity.this,"验证码已经发送到手机：+86 "+username);
                    }
                    // The countdown restarts on a new executor, since the previous one may already
                    // be shut down.
                    if (countExecutor != null) countExecutor.shutdown();
                    countExecutor = Executors.newSingleThreadScheduledExecutor();
                    startTimer();
                } else {
                    // Zero makes onResume skip the countdown and leaves resend available.
                    timerSeconds = 0;
                    sendVerifyCodeTv.setEnabled(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                timerSeconds = 0;
                sendVerifyCodeTv.setEnabled(true);
            }
        }));
    }

    private void register() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.REGISTER_V2_CREATE_USER_URL);
        apiParam.setResponseClazz(RegisterV2CreateUserResponse.class);
        // Sends the code from the grid, the login name, the password and a device identifier from
        // UuidUtils to the create-user endpoint, which differs from the code request's.
        apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo(1));
        apiParam.putParam("verifyCode",gridPasswordView.getPassWord());
        apiParam.putParam("loginName",username);
        apiParam.putParam("password",passwordEdt.getText().toString());
        apiParam.putParam("registImei",new UuidUtils(this).getDeviceUuid().toString());

        executeRequest(new ApiRequest(apiParam, new MyResponseListener<RegisterV2CreateUserResponse>(this) {
            @Override
            public void onResponse(RegisterV2CreateUserResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    uid = response.getUid();
                    // On success the session is reset for the new account: user id 0, no roles,
                    // the returned token, and the returned login name kept under
                    // account_bind_phone.
                    AppApplication.setUserId(0L);
                    SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                    AppApplication.setUserRoleList(null);
                    AppApplication.setCurrentUserRole(null);
                    AppApplication.setAccessToken(response.getToken());
                    // The interest id for role creation comes from the company build when
                    // BaseUtils reports one. Otherwise a non-zero invite id from the response is
                    // stored per uid and used, and 0 is passed when there is none.
                    if (BaseUtils.isCompanyVersion(BusinessRegisterActivity.this)) {
                        toCreateRolePage(BaseUtils.getCompanyInterestId(BusinessRegisterActivity.this));
                    }else {
                        if (response.getIid() != 0) {
                            SharedPreferencesUtils.put("invite_interest_id" + uid, response.getIid());
                            SharedPreferencesUtils.put("invite_interest_name" + uid, response.getInterestName());
                            toCreateRolePage(response.getIid());
                        }else {
                            toCreateRolePage(0);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            // Only the shared error handling runs; the form keeps what was entered.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        }));
    }

    private void toCreateRolePage(long interestId) {
        CreateRoleActivity.start(this, interestId, uid, username);
        // Result code 1 goes back to the caller before this screen finishes.
        setResult(1);
        finish();
    }

    private void scrollToBottom() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Scrolls to the view's own height, read when the task runs 180 ms after posting.
                int offset = scrollView.getHeight();
                scrollView.smoothScrollTo(0, offset);
            }
        }
                , 180);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both the code grid and the password field use this listener, and only gaining focus
        // scrolls.
        if (hasFocus) {
            scrollToBottom();
        }
    }
}
