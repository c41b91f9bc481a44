/*
 * Registration screen that collects a login name, a password and, when a resource flag asks for
 * one, a verification code, then posts an account-creation request. Text watchers keep the
 * register button enabled only while the fields pass LoginUtil.checkButtonEnable. A successful
 * register stores the token and account data in AppApplication and shared preferences, then
 * toCreateRolePage opens CreateRoleActivity. If the server reports the name as taken, a dialog
 * offers login(), which hands its response to LoginUtil. The code countdown runs on a scheduled
 * executor that onPause shuts down and onResume recreates, so timerSeconds carries the remaining
 * time across pauses.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.HtmlActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 注册
 */
public class NoVerifyCodeRegisterActivity extends AppBarActivity implements View.OnClickListener,
        View.OnFocusChangeListener {

    private ImageView passwordIcon;
    private ImageView userIcon, usernameClearIv, verifyIcon;
    private Button registerBtn;
    private EditText passwordEdt, usernameEdt;
    /**
     * Set from the create-user response; used in invite preference keys and passed to
     * CreateRoleActivity, so it is 0 until a register succeeds.
     */
    private long uid;
    /**
     * Read from the "from" extra, default 1; it picks the login-link behaviour in onClick, and 3
     * also sets isGuest and clears other activities in toCreateRolePage.
     */
    private int fromType;//3 为游客
    private ScrollView scrollView;
    private EditText verifyEdt;
    private TextView tvResend;
    /**
     * Single-thread scheduler for the resend countdown; it is recreated in onResume and after each
     * successful code request, because a shut down executor cannot take new tasks.
     */
    private ScheduledExecutorService countExecutor;//用于获取验证码的倒计时执行器
    /**
     * Seconds left on the resend countdown; set to 120 per request and decremented on the UI
     * thread once per tick.
     */
    private int timerSeconds;
    /**
     * When true, the register button stays disabled while the code field is empty, whatever the
     * other fields hold.
     */
    private boolean isNeedVerifyCode;

    private LoginButton weiboLoginBtn;

    private WXLoginUtils wechatLoginUtils;

    private QQLoginUtils qqLogin;

    private WeiBoLoginUtils weiBoLoginUtil;

    private LoginUtil loginUtils;

    /**
     * Starts from the "user_name" extra and is replaced by the name returned under request code
     * 101.
     */
    private String username;

    /**
     * Integer resource passed to LoginUtil both to set the username field's input type and to
     * validate the inputs.
     */
    private int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_nocode_register);
        setAppBarVisible(false);
        // The same flag decides whether the code row (linearLayout3) is shown or hidden.
        isNeedVerifyCode = getResources().getBoolean(R.bool.isNeedRegisterVerifyCode);
        // bottom_layout is hidden when the external_login resource is false.
        if (!getResources().getBoolean(R.bool.external_login))
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        if (isNeedVerifyCode) {
            findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linearLayout3).setVisibility(View.GONE);
        }
        // Default 1 means a missing extra takes the LoginActivity branch of the login link.
        fromType = getIntent().getIntExtra("from", 1);
        username = getIntent().getStringExtra("user_name");
        inputType = getResources().getInteger(R.integer.input_register);
        // The token is cleared on entry; only a successful register sets it again, from the
        // response.
        AppApplication.setAccessToken(null);
        initView();
    }

    private void initView() {
        registerBtn = (Button) findViewById(R.id.registerBtn);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        passwordIcon = (ImageView) findViewById(R.id.passwordIcon);
        usernameEdt = (EditText) findViewById(R.id.usernameEdt);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        weiboLoginBtn = (LoginButton) findViewById(R.id.weibo_btn);

        usernameClearIv = (ImageView) findViewById(R.id.usernameClearImg);

        verifyEdt = (EditText) findViewById(R.id.verifyEdt);
        verifyIcon = (ImageView) findViewById(R.id.verifyIcon);
        tvResend = (TextView) findViewById(R.id.tvResend);
        LoginUtil.setEditTextInputType(inputType, usernameEdt);
        findViewById(R.id.loginTv).setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.switch_over).setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        usernameEdt.setOnClickListener(this);
        passwordEdt.setOnClickListener(this);
        verifyEdt.setOnClickListener(this);
        tvResend.setOnClickListener(this);
        usernameClearIv.setOnClickListener(this);
        usernameEdt.setOnFocusChangeListener(this);
        passwordEdt.setOnFocusChangeListener(this);
        verifyEdt.setOnFocusChangeListener(this);

        // Created on every launch, even when the button is hidden later; it is released in
        // onDestroy.
        weiBoLoginUtil = new WeiBoLoginUtils(this, weiboLoginBtn);

        if (TextUtils.isEmpty(getString(R.string.weibo_key)))
            weiboLoginBtn.setVisibility(View.GONE);

        // With no WeChat secret the WeChat entry is removed and the QQ and Weibo entries are
        // centred; the wxLogin click listener is only registered in the other branch, so that case
        // in onClick is only reachable then.
        if (TextUtils.isEmpty(getString(R.string.weixin_secret))) {
            findViewById(R.id.wx_layout).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.qq_layout)).setGravity(Gravity.CENTER);
            ((LinearLayout) findViewById(R.id.weibo_layout)).setGravity(Gravity.CENTER);
        } else {
            findViewById(R.id.wxLogin).setOnClickListener(this);
        }

        // Any touch on the form hides the keyboard; returning false leaves the touch unconsumed,
        // so child views still receive it.
        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(NoVerifyCodeRegisterActivity.this);
                return false;
            }
        });
        if (fromType == 3) {
            isGuest = true;
        }

        // Prefill happens before the watchers below are attached, so the button state has to be
        // computed once here by hand.
        if (!TextUtils.isEmpty(username)) {
            String password = getIntent().getStringExtra("pass_word");
            LoginUtil.setEditText(inputType, usernameEdt, username);
            if (!TextUtils.isEmpty(password)) {
                passwordEdt.setText(password);
                passwordEdt.setSelection(password.length());
            }
            if (isNeedVerifyCode&& TextUtils.isEmpty(verifyEdt.getText())){
                registerBtn.setEnabled(false);
            }else {
                registerBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, username, password));
            }

        }
        // Each watcher recomputes the button state from all three fields, because any one of them
        // can change its validity.
        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = usernameEdt.getText().toString();
                // An empty name always disables the button and hides the clear icon.
                if (username.equals("")) {
                    usernameClearIv.setVisibility(View.GONE);
                    registerBtn.setEnabled(false);
                } else {
                    usernameClearIv.setVisibility(View.VISIBLE);
                    if (isNeedVerifyCode&&TextUtils.isEmpty(verifyEdt.getText())){
                        registerBtn.setEnabled(false);
                    }else {
                        registerBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, username, passwordEdt.getText().toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // With a non-empty password but an empty name, the button is left as it was; the name
        // watcher has already disabled it in that case.
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordEdt.getText().toString().equals("")) {
                    registerBtn.setEnabled(false);
                } else {
                    String name = usernameEdt.getText().toString();
                    if (isNeedVerifyCode&&TextUtils.isEmpty(verifyEdt.getText())){
                        registerBtn.setEnabled(false);
                    }else if (!name.equals("")) {
                        registerBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, name, passwordEdt.getText().toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Re-evaluates only when name and password are both filled; otherwise it leaves the state
        // the other watchers set.
        verifyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(verifyEdt.getText())) {
                    registerBtn.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(usernameEdt.getText()) && !TextUtils.isEmpty(passwordEdt.getText()))
                        registerBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, usernameEdt.getText().toString(), passwordEdt.getText().toString()));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first; this switch only adds this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wxLogin:
                // A progress indicator is shown before WeChat authorisation starts.
                showProgress();
                if (wechatLoginUtils == null)
                    wechatLoginUtils = new WXLoginUtils(this);
                WeixinShareUtils.getInstance().authToWx();
                break;
            case R.id.registerBtn://注册
                register();
                break;

            case R.id.qqLogin:

                // A new QQ helper replaces the previous one on every tap, and only the latest is
                // released in onDestroy.
                qqLogin = new QQLoginUtils();
                qqLogin.LoginQQ(this);

                break;
            case R.id.usernameEdt:
            case R.id.verifyEdt:
            case R.id.passwordEdt:
                // Tapping a field scrolls the form so that the lower inputs and the button come
                // into view.
                scrollToBottom();
                break;

            case R.id.tvResend:// 获取验证码
                getVerifyCode();
                break;
            case R.id.usernameClearImg://清空usernameEditText
                usernameEdt.setText("");
                break;
            case R.id.loginTv:
                // 登陆
                switch (fromType) {
                    case 1:
                        Intent intent = new Intent(this, LoginActivity.class);
                        String username = usernameEdt.getText().toString();
                        // Credentials are forwarded only for an email-like name or 11 digits; for
                        // example "12345678901" is forwarded, "abc123" is not, and neither is an
                        // empty name, which fails the length check.
                        if (username.contains("@") || (TextUtils.isDigitsOnly(username) && username.length() == 11)) {
                            intent.putExtra("user_name", username);
                            intent.putExtra("pass_word", passwordEdt.getText().toString());
                        }
                        intent.putExtra("from", 3);
                        // Request code 101 comes back to onActivityResult, which refills the
                        // fields or finishes.
                        startActivityForResult(intent, 101);
                        break;
                    // For 2 and 3, the entered credentials go back to the caller with RESULT_OK;
                    // otherwise the screen finishes without setting a result.
                    case 2:
                    case 3:
                        username = usernameEdt.getText().toString();
                        if (username.contains("@") || (TextUtils.isDigitsOnly(username) && username.length() == 11)) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("user_name", username);
                            intent1.putExtra("pass_word", passwordEdt.getText().toString());
                            setResult(RESULT_OK, intent1);
                        }
                        finish();
                        break;
                }
                break;
            case R.id.switch_over:
                // The selected state tracks visibility: selected shows the password in plain text,
                // unselected masks it.
                if (v.isSelected()) {
                    v.setSelected(false);
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setSelected(true);
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the text after the transformation method changes.
                passwordEdt.setSelection(passwordEdt.length());
                break;
            case R.id.agreement:
                // Opens the agreement page in HtmlActivity with type 3 and a title.
                Intent intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // Ticks every 1000 ms with no initial delay; the count is checked on the executor thread,
        // but the text update and the decrement run on the UI thread. Starting from 120, the
        // button shows "120秒" down to "1秒"; then the next tick sees 0, shuts the executor down and
        // re-enables the resend button.
        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (timerSeconds > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvResend.setText(timerSeconds + "秒");
                            timerSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shutting down stops further ticks, so the enabled state and the
                            // resend text are set only once.
                            countExecutor.shutdown();
                            tvResend.setText("重新发送");
                            tvResend.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The countdown is reset and resend disabled before the request goes out, so repeat taps
        // are blocked; both failure paths below turn resend back on.
        timerSeconds = 120;
        tvResend.setEnabled(false);
        final String username = usernameEdt.getText().toString();

        ApiParam param = new ApiParam();
        param.setUrl(Url.BUSINESS_REGISTER_V2_URL);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("loginName", username);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Any name containing "@" gets the email message; every other name is reported
                    // as a phone number with a +86 prefix.
                    if (username != null && username.contains("@")) {
                        BaseUtils.showToast(activity, "验证码已发送到邮箱：" + username + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                    } else {
                        BaseUtils.showToast(activity, "验证码已经发送到手机：+86 " + username);
                    }
                    // A fresh executor is needed because the previous one may already have been
                    // shut down by an earlier countdown or by onPause.
                    countExecutor = Executors.newSingleThreadScheduledExecutor();
                    startTimer();
                } else {
                    tvResend.setEnabled(true);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                tvResend.setEnabled(true);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always shuts the executor down, so resuming must create a new one before the
        // countdown can continue.
        countExecutor = Executors.newSingleThreadScheduledExecutor();
        // Resumes from the saved value; a pause at 37 seconds restarts the countdown at 37. A
        // value of 1 or less is not restarted.
        if (timerSeconds > 1) {
            tvResend.setEnabled(false);
            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the screen is paused; timerSeconds keeps its value for
        // onResume.
        if (countExecutor != null) {
            countExecutor.shutdown();
        }
    }

    /**
     * 注册账号
     */
    private void register() {
        final String username = usernameEdt.getText().toString();
        String password = passwordEdt.getText().toString();
        String verifyCode = verifyEdt.getText().toString();
        String aesPassword = null;
        try {
            // The password is encrypted together with the username, joined by "&FINGER&"; if
            // encryption throws, aesPassword stays null and that null is what goes into the
            // request.
            aesPassword = CommonAesUtils.encrypt(username + "&FINGER&" + password, "AES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.REGISTER_V2_CREATE_USER_URL);
        param.setResponseClazz(RegisterV2CreateUserResponse.class);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo(1));
        param.putParam("type", 2);
        param.putParam("loginName", username);
        param.putParam("password", aesPassword);
        param.putParam("verifyCode", verifyCode);
        // A device UUID from UuidUtils is sent as the registImei value.
        param.putParam("registImei", new UuidUtils(this).getDeviceUuid().toString());
        // An effectively final copy, so the listener can store the same encrypted value with the
        // saved account.
        final String finalAesPassword = aesPassword;
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserResponse>(this) {
            @Override
            public void onResponse(RegisterV2CreateUserResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                    uid = response.getUid();
                    // The user id is set to 0 rather than to uid, and the role data is cleared,
                    // before the new token is installed.
                    AppApplication.setUserId(0L);
                    SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                    AppApplication.setUserRoleList(null);
                    AppApplication.setCurrentUserRole(null);
                    AppApplication.setAccessToken(response.getToken());
                    // The encrypted password is saved with the account record, together with the
                    // current time.
                    HAHandler.saveLoginAccount(username, System.currentTimeMillis(), finalAesPassword, "");
                    // Company builds always go to their configured interest id; other builds use
                    // the invitation id from the response, or 0 when there is none.
                    if (BaseUtils.isCompanyVersion(NoVerifyCodeRegisterActivity.this)) {
                        toCreateRolePage(BaseUtils.getCompanyInterestId(NoVerifyCodeRegisterActivity.this));
                    } else {
                        if (response.getIid() != 0) {//如果有邀请
                            // The keys are suffixed with uid, so the invite data is per account;
                            // for example uid 42 writes "invite_interest_id42".
                            SharedPreferencesUtils.put("invite_interest_id" + uid, response.getIid());
                            SharedPreferencesUtils.put("invite_interest_name" + uid, response.getInterestName());
                            toCreateRolePage(response.getIid());
                        } else {
                            toCreateRolePage(0);
                        }
                    }
                } else if ("login_name_not_unique".equals(response.getSubCode())) {
                    showAlreadyRegisterDialog();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    private void toCreateRolePage(long iid) {
        // A guest upgrade removes every other activity first, so role creation starts over a
        // cleared stack.
        if (fromType == 3) {//从游客升级
            removeAllActivitiesExceptTopOne();
        }
        // The name is read again from the field at this point, not taken from the request.
        CreateRoleActivity.start(this, iid, uid, usernameEdt.getText().toString());
        // RESULT_OK tells the caller that registration finished before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    //显示账号已经注册提示框
    private void showAlreadyRegisterDialog() {
        // Cancel only closes the dialog; confirm also calls login(), which uses the current field
        // values.
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("该账号已注册，点击确定直接登录");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                login();
            }
        });
    }

    private void login() {
        final String username = usernameEdt.getText().toString();
        final String password = passwordEdt.getText().toString();
        BaseUtils.hideKeyBoard(this);
        ApiParam param = new ApiParam("");
        param.setUrl(Url.REGISTER_V2_LOGIN_URL);
        param.setResponseClazz(RegisterV2LoginResponse.class);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        param.putParam("loginName", username);
        String aesPassword = null;
        try {
            // Uses the same encryption as register, so the saved account record has one format;
            // passWord is put inside the try, so it is left out if encryption throws.
            aesPassword = CommonAesUtils.encrypt(username + "&FINGER&" + password, "AES_KEY_PLACEHOLDER");
            param.putParam("passWord", aesPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalAesPassword = aesPassword;
        executeRequest(new ApiRequest(param,
                new MyResponseListener<RegisterV2LoginResponse>(this, false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                            SharedPreferencesUtils.put("login_username", username);
                            HAHandler.saveLoginAccount(username, System.currentTimeMillis(), finalAesPassword, "");
                            // Unlike register, this stores the real user id from the response.
                            AppApplication.setUserId(response.getUid());
                            SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                            // LoginUtil is created once and reused; it is released in onDestroy.
                            if (loginUtils == null) {
                                loginUtils = new LoginUtil(NoVerifyCodeRegisterActivity.this, fromType);
                            }
                            // 104 matches the request code that onActivityResult handles by
                            // finishing this screen on RESULT_OK.
                            loginUtils.parserResponse(response, 104);
                        } else {
                            // A failed login hides the progress indicator and drops any token.
                            dismissProgress();
                            AppApplication.setAccessToken(null);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                AppApplication.setAccessToken(null);
                // The failure toast appears only while a network connection is reported.
                if (NetworkReceiver.isNetConnected())
                    BaseUtils.showToast(AppApplication.getContext(), "登录失败");
            }
        }));
    }

    private void scrollToBottom() {
        // Scrolling waits 180 ms so the layout can settle, for example after the keyboard opens,
        // before it scrolls.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Each field's icon takes its selected state from whether that field has focus.
        if (passwordEdt == v) {
            passwordIcon.setSelected(hasFocus);
        }
        if (usernameEdt == v) {
            userIcon.setSelected(hasFocus);
        }
        if (verifyEdt == v) {
            verifyIcon.setSelected(hasFocus);
        }
        // Gaining focus scrolls just as tapping a field does; losing focus only updates the icon.
        if (hasFocus) {
            scrollToBottom();
        }

    }

    @Override
    protected void onDestroy() {
        // The helpers are released before super.onDestroy; each one is checked for null because it
        // is created only when its path was used.
        if (loginUtils != null) {
            loginUtils.onDestroy();
        }
        if (wechatLoginUtils != null)
            wechatLoginUtils.onDestroy();
        if (qqLogin != null) {
            qqLogin.onDestroy();
        }
        if (weiBoLoginUtil != null)
            weiBoLoginUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 32973:
                if (resultCode == RESULT_OK) {
                    // For this code, a RESULT_OK result is passed on to the Weibo login button.
                    weiboLoginBtn.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Result of the LoginActivity started with code 101; a returned name refills the form,
            // while a missing name or missing data finishes this screen.
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        username = data.getStringExtra("user_name");
                        String password = data.getStringExtra("pass_word");
                        if (!TextUtils.isEmpty(username)) {
                            LoginUtil.setEditText(inputType, usernameEdt, username);
                            // The password is filled only if the name actually landed in the field
                            // after LoginUtil.setEditText.
                            if (usernameEdt.getText().length() > 0 && !TextUtils.isEmpty(password)) {
                                passwordEdt.setText(password);
                                passwordEdt.setSelection(password.length());
                            }
                            registerBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, username, password));
                        } else {
                            finish();
                        }

                    } else {
                        finish();
                    }
                }
                break;

            case 102:
                // For code 102 this screen closes with RESULT_OK only when the result code is 1.
                if (resultCode == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 100:
                // For code 100 the progress indicator is dismissed whatever the result code.
                dismissProgress();
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

        }
    }
}
