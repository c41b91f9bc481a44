/*
 * Runs the buyer sign-up screen, where the user registers with an 11-digit numeric phone number, a
 * password of at least six characters and a 4-digit SMS code. Three text watchers keep the
 * register button enabled only while all three fields pass these checks. Requesting a code starts
 * a one-second countdown on a scheduled executor; onResume recreates that executor and onPause
 * shuts it down, while the remaining seconds survive in a field. Registering sends an encrypted
 * password, resets the app's session to the new account and opens role creation. The "from" extra
 * decides whether the app-bar button opens the login screen or returns the typed credentials to
 * the caller.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeParam;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2SendCodeResponse;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.util.common.EditTextFilterUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.HtmlActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as its own click listener for the fields, buttons and social-login entries; ids it
 * does not handle go to the base class's onClick.
 */
public class BuyerRegisterActivity extends AppBarActivity implements View.OnFocusChangeListener {

    private EditText etUsername;
    private EditText etPassword;
    private EditText etVerify;
    private Button registerBtn;
    private TextView btnVerify;
    private WXLoginUtils wxLoginUtils;
    private WeiBoLoginUtils weiBoLoginUtil;//微博工具类
    private QQLoginUtils qqLogin;
    private String accountName;//登录账号

    /**
     * Value of the "from" extra, default 0. With 0 the app-bar button opens the login screen. With
     * 1 or 3 it returns the typed account to the caller. 3 also marks the visitor as a guest and,
     * after registering, clears every other activity.
     */
    private int typeFrom;
    private LoginButton btnWeibo;
    private LoginUtil loginUtils;

    /**
     * Remaining countdown seconds; set to 60 when a code is requested and decremented once per
     * tick on the UI thread, so a countdown cut short by onPause can resume in onResume.
     */
    private int verifyCodeWaitSeconds;//获取验证码等待时长/s
    /**
     * Replaced in onResume and when a code is sent, because a shut-down executor rejects new
     * tasks.
     */
    private ScheduledExecutorService countExec;
    /**
     * Filled from the create-user response before role creation; it suffixes the invite preference
     * keys and is passed to CreateRoleActivity.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_buyer_register);
        // initView must run before initIntent, which writes into etUsername and registerBtn.
        initView();
        initIntent();
        initWeiBo();
        initQQ();
        initWeiXin();
        checkWeiXinValid();
    }

    private void initIntent() {
        typeFrom = getIntent().getIntExtra("from",0);

        if(typeFrom == 3){
            isGuest = true;//游客跳转过来
        }

        accountName = getIntent().getStringExtra("user_name");
        // A name containing "@" is not copied into the field, which only accepts phone numbers;
        // the button stays disabled because password and code are still empty.
        if(!TextUtils.isEmpty(accountName)){
            if(!accountName.contains("@")){
                etUsername.setText(accountName);
                etUsername.setSelection(accountName != null ?accountName.length() :0);
                registerBtn.setEnabled(false);
            }
        }
    }

    private void initView() {
        setAppBarTitle(getString(R.string.buyer_register));
        setAppBarRightText(getString(R.string.buyer_login));
        btnWeibo = (LoginButton) findViewById(R.id.weibo_btn);
        etUsername = (EditText) findViewById(R.id.usernameEdt);
        etPassword = (EditText)findViewById(R.id.passwordEdt);
        etVerify = (EditText)findViewById(R.id.verifyEdt);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        // Starts disabled; only the text watchers below turn it on.
        registerBtn.setEnabled(false);
        registerBtn.setOnClickListener(this);
        btnVerify = (TextView)findViewById(R.id.verify_btn);
        btnVerify.setOnClickListener(this);

        etUsername.setOnClickListener(this);
        etUsername.setOnFocusChangeListener(this);//添加焦点改变监听事件
        etPassword.setOnClickListener(this);
        etPassword.setOnFocusChangeListener(this);//添加焦点改变监听事件
        etVerify.setOnClickListener(this);
        etVerify.setOnFocusChangeListener(this);//添加焦点改变监听事件

        findViewById(R.id.agreement).setOnClickListener(this);

        // Spaces cannot be typed into the password.
        EditTextFilterUtils.setFilter(etPassword, " ");//密码设置空格不接受输入

        etUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Each watcher reads all three fields rather than the changed text, so an edit to
                // any one field re-evaluates the whole form with the same rule.
                String userName = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                String verify = etVerify.getText().toString();

                // Example: "1380000000" has only 10 digits, so the button stays disabled whatever
                // the password and code are; 11 digits, "abcdef" and "1234" enable it.
                if (userName.length() == 11 && userName.matches("[0-9]+")
                        && password.length() >= 6
                        && verify.length() == 4) {
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String userName = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                String verify = etVerify.getText().toString();

                if (userName.length() == 11 && userName.matches("[0-9]+")
                        && password.length() >= 6
                        && verify.length() == 4) {
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etVerify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String userName = etUsername.getText().toString();
                String password = etPassword.getText().toString();
                String verify = etVerify.getText().toString();

                if (userName.length() == 11 && userName.matches("[0-9]+")
                        && password.length() >= 6
                        && verify.length() == 4) {
                    registerBtn.setEnabled(true);
                } else {
                    registerBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                Intent intent=new Intent(this,HtmlActivity.class);
                intent.putExtra("type",3);
                intent.putExtra("title",getString(R.string.sample_app_role));
                startActivity(intent);
                break;
            // Tapping any input field scrolls the form down, in the same way as gaining focus does
            // in onFocusChange.
            case R.id.passwordEdt://滚动到底部
                scrollToEnd();
                break;
            case R.id.verifyEdt://滚动到底部
                scrollToEnd();
                break;
            case R.id.usernameEdt://滚动到底部
                scrollToEnd();
                break;
            case R.id.registerBtn:
                registerAndNextPage();
                break;
            case R.id.verify_btn:
                String str = etUsername.getText().toString();
                // Uses the same 11-digit rule as the watchers but ignores password and code, since
                // only the number is needed to send a code.
                if ( (str.length() != 11) || !(str.matches("[0-9]+")) ){
                    BaseUtils.showToast(this, getString(R.string.input_right_phone));
                }else {
                    getVerifyCode();
                }
                break;
            case R.id.qqLogin:
                qqLogin = new QQLoginUtils();
                qqLogin.LoginQQ(this);
                break;
            case R.id.wxLogin:
                // In this class the progress shown here is dismissed in the not-installed branch
                // or in onActivityResult for request code 10100.
                showProgress();
                if(wxLoginUtils ==null) wxLoginUtils = new WXLoginUtils(this);
                if(WeixinShareUtils.getInstance().isWXAppInstalled()){
                    showProgress();
                    WeixinShareUtils.getInstance().authToWx();//跳转微信登录

                }else{
                    dismissProgress();
                    BaseUtils.showToast(this,getString(R.string.is_no_weixin));
                }
                break;
            default:
                super.onClick(v);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always creates a fresh executor because onPause shut the previous one down. A counter
        // above 1 means a countdown was still running, so the button stays disabled and the timer
        // restarts from the saved value.
        countExec = Executors.newSingleThreadScheduledExecutor();
        if (verifyCodeWaitSeconds > 1){
            btnVerify.setEnabled(false);
            startVerifyTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while paused; verifyCodeWaitSeconds keeps its value for onResume.
        if (countExec != null) countExec.shutdown();

    }

    private void getVerifyCode() {
        // Set to 60 and the button disabled before the request, so repeated taps cannot send more
        // requests; both failure paths below re-enable the button.
        verifyCodeWaitSeconds = 60;
        btnVerify.setEnabled(false);
        String apiLoginName = etUsername.getText().toString();

        RegisterV2SendCodeParam param = new RegisterV2SendCodeParam(
                AppApplication.getAccessToken());
        param.setApiLoginName(apiLoginName);
        param.setApiSource(1);
        executeRequest(new ApiRequest(param,
                new MyResponseListener<RegisterV2SendCodeResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2SendCodeResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()){
                            // The countdown starts only once the server reports success, on a
                            // newly created executor.
                            countExec = Executors.newSingleThreadScheduledExecutor();
                            startVerifyTimer();
                            BaseUtils.showToast(BuyerRegisterActivity.this,"验证码获取成功");

                        } else {
                            btnVerify.setEnabled(true);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                btnVerify.setEnabled(true);
            }
        }));
    }

    private void startVerifyTimer() {
        btnVerify.setTextColor(getResources().getColor(R.color.menu_text));
        // Ticks start immediately and repeat every 1000 ms. Each tick checks the counter on the
        // executor thread, then posts the label update and the decrement to the UI thread. From 60
        // the label shows 60, 59 … 1. The next tick sees 0 and posts the reset.
        countExec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (verifyCodeWaitSeconds > 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            btnVerify.setText(String.format("重发（%d'')", verifyCodeWaitSeconds));
                            verifyCodeWaitSeconds--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Shutting down here ends the fixed-rate schedule, so no further ticks
                            // post updates.
                            countExec.shutdown();
                            btnVerify.setTextColor(getResources()
                                    .getColor(R.color.new_black));
                            btnVerify.setText("重新发送");
                            btnVerify.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }
    /**
     * 检查微信登录的有效性
     */
    private void checkWeiXinValid(){
        // When the weixin_secret resource is empty, the WeChat entry is hidden and the QQ and
        // Weibo layouts are re-centred to fill the row.
        String wxSecret = getString(R.string.weixin_secret);
        if(TextUtils.isEmpty(wxSecret)){
            findViewById(R.id.wx_layout).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.qq_layout)).setGravity(Gravity.CENTER);
            ((LinearLayout)findViewById(R.id.weibo_layout)).setGravity(Gravity.CENTER);
        }
    }


    /**
     * 初始化微博登录
     */
    private void initWeiBo() {
        // This local shadows the btnWeibo field, but both come from the same view id, so
        // onActivityResult forwards Weibo results to this same button.
        LoginButton btnWeibo = (LoginButton) findViewById(R.id.weibo_btn);
        weiBoLoginUtil = new WeiBoLoginUtils(this, btnWeibo);
    }

    /**
     * 初始化微信登录
     */
    private void initWeiXin() {
        TextView wxLogin = (TextView) findViewById(R.id.wxLogin);
        wxLogin.setOnClickListener(this);
    }

    /**
     * 初始化QQ登录
     */
    private void initQQ() {
        TextView qqLogin = (TextView) findViewById(R.id.qqLogin);
        qqLogin.setOnClickListener(this);
    }
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        switch (typeFrom){
            case 0://跳转到登录页面
                // The login screen is opened with from=1 and request code 2. Its result is handled
                // in onActivityResult, which may refill the username or finish this screen.
                Intent intent = new Intent(this,BuyerLoginActivity.class);
                String userName = etUsername.getText().toString();
                // Credentials are passed along only when the typed number has exactly 11
                // characters.
                if(!TextUtils.isEmpty(userName) && userName.length() ==11){//如果注册页面已经输入账号 将账号和密码带过去
                    intent.putExtra("user_name", userName);
                    intent.putExtra("user_password", etPassword.getText().toString());
                }
                intent.putExtra("from", 1);
                startActivityForResult(intent, 2);
                break;
            case 1:
            case 3://游客跳转注册
                String userAccount = etUsername.getText().toString();
                // If the number is not 11 characters, no result is set, so the caller receives
                // Android's default cancelled result when this screen finishes.
                if(!TextUtils.isEmpty(userAccount) && userAccount.length() ==11){//如果注册页面已经输入账号 将账号和密码返回
                    Intent intent2 = new Intent();
                    intent2.putExtra("user_name", userAccount);
                    intent2.putExtra("user_password", etPassword.getText().toString());
                    setResult(Activity.RESULT_OK, intent2);
                }
                finish();
                break;
        }
    }

    /**
     * 输入时 滚动到页面底部
     */
    private void scrollToEnd() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Scrolls after a 180 ms delay to a y offset equal to the ScrollView's own height,
        // measured when the delayed task runs.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        },180);
    }
    /******输入框有焦点*******/
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; only gaining focus scrolls.
        if(hasFocus){//有焦点
            scrollToEnd();
        }
    }



    /**
     * 注册并转到下个页面
     */
    private void registerAndNextPage() {
        final String userName = etUsername.getText().toString();
        String verifyCode = etVerify.getText().toString();
        String password = etPassword.getText().toString();

        // The request uses the current access token; on success it is replaced by the token from
        // the response.
        RegisterV2CreateUserParam param = new RegisterV2CreateUserParam(AppApplication.getAccessToken());
        param.setApiDeviceInfo(BaseUtils.getDeviceInfo(1));
        param.setApiLoginName(userName);
        param.setApiVerifyCode(verifyCode);
        param.setApiSource(1);
        String password1 = null;
        try {
            // The plaintext is the username, "&FINGER&" and the password; for example 13800000000
            // with abcdef becomes "13800000000&FINGER&abcdef" before encryption.
            password1 = CommonAesUtils.encrypt(userName + "&FINGER&" + password, "AES_KEY_PLACEHOLDER");
            param.setApiPassword(password1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        param.setApiType(2);
        // Sets the password again after the try block; if encryption threw, password1 is still
        // null and the request goes out with a null password.
        param.setApiPassword(password1);
        UuidUtils uuidUtils = new UuidUtils(this);
        // Sends the device UUID as the registration IMEI field.
        param.setApiRegistImei(uuidUtils.getDeviceUuid().toString());
        // A final copy lets the response callback store the encrypted password, not the plain one.
        final String finalPassword = password1;
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserResponse>(this) {
            @Override
            public void onResponse(RegisterV2CreateUserResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // On success the app session moves to the new account: user id reset to 0,
                    // role list and current role cleared, and the new token installed before role
                    // creation begins.
                    SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                    // uid must be set before the invite keys below are built, because they append
                    // it.
                    BuyerRegisterActivity.this.uid = response.getUid();
                    AppApplication.setUserId(0L);
                    SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                    AppApplication.setUserRoleList(null);
                    AppApplication.setCurrentUserRole(null);
                    AppApplication.setAccessToken(response.getToken());
                    // Records the account locally with the registration time and the encrypted
                    // password.
                    HAHandler.saveLoginAccount(userName, System.currentTimeMillis(),
                            finalPassword, "");
                    // The interest id is chosen in this order: company version uses the configured
                    // company interest id, a non-zero invite iid from the response comes next, and
                    // otherwise 0.
                    if (BaseUtils.isCompanyVersion(BuyerRegisterActivity.this)) {//当前版本是否是独立版
                        toCreateRole(BaseUtils.getCompanyInterestId(BuyerRegisterActivity.this));
                    } else if(response.getIid()!= 0){
                        // Keys are per user; with uid 42 they are "invite_interest_id42" and
                        // "invite_interest_name42".
                        SharedPreferencesUtils.put(
                                "invite_interest_id" + uid,
                                response.getIid());
                        SharedPreferencesUtils.put(
                                "invite_interest_name" + uid,
                                response.getInterestName());
                        toCreateRole(response.getIid());//去创建角色页面
                    } else {
                        toCreateRole(0);//去创建角色页面
                    }
                }else{
                    // Only a non-unique login name shows a message here; other failure sub-codes
                    // show nothing in this method.
                    if ("login_name_not_unique".equals(response.getSubCode())) {//账号已经存在
                        BaseUtils.showToast(BuyerRegisterActivity.this,
                                getString(R.string.account_exist));
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Guests (typeFrom 3) have every other activity removed first. Role creation then starts with
     * the interest id, the new uid and the typed number. RESULT_OK is set and this screen
     * finishes, so whoever opened it sees the registration succeed.
     */
    private void toCreateRole(long iid) {
        if(typeFrom == 3){
            removeAllActivitiesExceptTopOne();//注册成功之后 只保留当前页面
        }
        CreateRoleActivity.start(this, iid, uid, etUsername.getText().toString());
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 10100 only dismisses the progress dialog, whatever the result code.
            case 10100:
                dismissProgress();
                break;
            case 2://登录页面回调
                // When login returns OK with a usable name, the number is refilled and the inner
                // break leaves the switch, keeping this screen open. A missing extra or an empty
                // name falls through to finish().
                if(resultCode == Activity.RESULT_OK){
                    if(data != null){
                        accountName = data.getStringExtra("user_name");
                        if(!TextUtils.isEmpty(accountName)){
                            // As in initIntent, names containing "@" are not copied into the phone
                            // field, but the screen still stays open.
                            if(!accountName.contains("@")){
                                etUsername.setText(accountName);
                                etUsername.setSelection(accountName != null ?accountName.length() :0);
                            }
                            break;
                        }
                    }
                    finish();
                }
                break;
            // Request codes 5 and 1 pass success back to this screen's caller and close it. Code 1
            // checks for a result code of 1, not RESULT_OK.
            case 5:
                if(resultCode == Activity.RESULT_OK){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 1:
                if (resultCode == 1) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 32973:
                // Weibo results are forwarded to the login button only when the result is OK.
                if(resultCode == Activity.RESULT_OK){//微博登录 回调
                    btnWeibo.onActivityResult(requestCode, resultCode, data);
                }

                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Releases whichever social-login helpers were created before the base class tears down.
        if(wxLoginUtils != null) wxLoginUtils.onDestroy();
        if(weiBoLoginUtil != null) weiBoLoginUtil.onDestroy();
        if(qqLogin != null) qqLogin.onDestroy();
        if(loginUtils != null) loginUtils.onDestroy();
        super.onDestroy();
    }
}
