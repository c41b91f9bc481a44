/*
 * Runs the account login screen, and the "from" intent extra sets its mode. That mode decides
 * whether earlier activities are cleared, whether the stored access token is wiped, whether cancel
 * controls appear and what the register link does. onCreate wires the username and password
 * fields, whose watchers keep the login button enabled only for acceptable input, and hides WeChat
 * and Weibo entries whose configured strings are empty. login() sends the encrypted credentials,
 * or an encrypted password already kept in the password field's tag, then stores account data and
 * hands the response to LoginUtil with request code 101. Results from registration, password
 * recovery and Weibo return through onActivityResult, which refills the fields or closes the
 * screen.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.account.activity.ForgetPwdActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

public class LoginActivity extends AppBarActivity implements View.OnFocusChangeListener {
    /**
     * Created lazily on the first WeChat click and released in onDestroy only if it was ever
     * created.
     */
    private WXLoginUtils wechatLoginUtils;
    /**
     * Bound to weiboLoginBtn1, while weiBoLoginUtil below is bound to weiboLoginBtn; both are
     * created even when the Weibo buttons are hidden.
     */
    private WeiBoLoginUtils weiBoLoginUtil1;
    private WeiBoLoginUtils weiBoLoginUtil;
    private LoginButton weiboLoginBtn;
    /**
     * Replaced with a new instance on every QQ click; onDestroy releases whichever instance is
     * current.
     */
    private QQLoginUtils qqLoginUtils;
    /**
     * Built lazily, either by back() for the guest replay or after a successful login, and always
     * with the current fromType.
     */
    private LoginUtil loginUtils;
    private LoginButton weiboLoginBtn1;
    private TextView textView7;
    private Button loginBtn;
    private EditText passwordEdt;
    //清除昵称框
    private ImageView usernameClearIv;
    private ImageView userIcon;
    private ImageView avatar;
    private ImageView avatarIv;
    private ImageView passwordIcon;
    private AutoCompleteTextView usernameEdt;

    /**
     * Value of the "from" extra, defaulting to 1. Modes 1 and 4 clear other activities, and mode 2
     * is the guest mode with cancel controls. Mode 4 can replay a saved guest login on back, and
     * mode 3 makes the register link return the typed credentials to the caller.
     */
    private int fromType;

    /**
     * Read from a resource integer and passed to LoginUtil, both to configure the username field
     * and to decide whether the login button is enabled.
     */
    private int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AudioUtils.sendBroadcastToService(this, 292);

        fromType = getIntent().getIntExtra("from", 1);

        // In modes 1 and 4 every other activity is removed, so this screen becomes the only one
        // left.
        if (fromType == 1 || fromType == 4){
            removeAllActivities();
        }

        shouldStatusBarTransparent(true);
        ChatService.clearAllMessages();
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_login);
        setAppBarVisible(false);

        if (!getResources().getBoolean(R.bool.external_login)) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }

        View canelTextView = findViewById(R.id.canelTextView);
        View cancelView = findViewById(R.id.cancelView);
        // Every mode except guest mode 2 drops the access token and records "logout" in
        // preferences. Mode 4 also shows the cancel controls, and guest mode sets isGuest and
        // shows both cancel controls.
        if (fromType != 2) {
            // 清除登录信息
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout", true);
            if (fromType == 4){
                canelTextView.setVisibility(View.VISIBLE);
                canelTextView.setOnClickListener(this);
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setOnClickListener(this);
            }
        } else {
            isGuest = true;
            canelTextView.setVisibility(View.VISIBLE);
            canelTextView.setOnClickListener(this);

            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);


        }

        textView7 = (TextView) findViewById(R.id.textView7);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        usernameClearIv = (ImageView) findViewById(R.id.usernameClearImg);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        avatar = (ImageView) findViewById(R.id.avatar);
        avatarIv = (ImageView) findViewById(R.id.avatarIv);
        passwordIcon = (ImageView) findViewById(R.id.passwordIcon);
        usernameEdt = (AutoCompleteTextView) findViewById(R.id.usernameEdt);

        inputType = getResources().getInteger(R.integer.input_login);

        // Must run before any username is written into the field, because the prefill at the end
        // of onCreate goes through LoginUtil with the same inputType.
        LoginUtil.setEditTextInputType(inputType, usernameEdt);

        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.qqLoginLl).setOnClickListener(this);
        findViewById(R.id.registerTv).setOnClickListener(this);
        findViewById(R.id.switch_over).setOnClickListener(this);
        findViewById(R.id.forgetPasswordTv).setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        usernameEdt.setOnClickListener(this);
        passwordEdt.setOnClickListener(this);
        usernameClearIv.setOnClickListener(this);

        //昵称输入框
        usernameEdt.setOnFocusChangeListener(this);
        //密码输入框
        passwordEdt.setOnFocusChangeListener(this);

        weiboLoginBtn = (LoginButton) findViewById(R.id.weibo_btn);
        weiboLoginBtn1 = (LoginButton) findViewById(R.id.weiBoLoginLl);
        // An empty Weibo key only hides the two buttons; the WeiBoLoginUtils objects below are
        // still created for both of them.
        if (TextUtils.isEmpty(getString(R.string.weibo_key))) {
            weiboLoginBtn.setVisibility(View.GONE);
            weiboLoginBtn1.setVisibility(View.GONE);
        }
        weiBoLoginUtil1 = new WeiBoLoginUtils(LoginActivity.this, weiboLoginBtn1);
        weiBoLoginUtil = new WeiBoLoginUtils(LoginActivity.this, weiboLoginBtn);
        View wxLogin = findViewById(R.id.wxLogin);
        // With an empty WeChat secret both WeChat entries are hidden and get no click listener;
        // otherwise both share the same onClick case.
        if (TextUtils.isEmpty(getString(R.string.weixin_secret))) {
            wxLogin.setVisibility(View.GONE);
            findViewById(R.id.wxLoginLl).setVisibility(View.GONE);
        } else {
            wxLogin.setOnClickListener(this);
            findViewById(R.id.wxLoginLl).setOnClickListener(this);
        }

        // Touching outside the fields hides the keyboard; returning false lets the touch continue
        // to the children and to scrolling.
        findViewById(R.id.bottom_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(LoginActivity.this);
                return false;
            }
        });
        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(LoginActivity.this);
                return false;
            }
        });


        // The Enter key in the username field is consumed and only shows a toast saying line
        // breaks are not allowed; other editor actions fall through.
        usernameEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    BaseUtils.showToast(LoginActivity.this, "不可以换行哦");
                    return true;
                }
                return false;
            }
        });
        // An empty username hides the clear icon and disables the button directly; any other text
        // shows the icon and defers the enable decision to LoginUtil.
        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mobile = usernameEdt.getText().toString();
                if (mobile.equals("")) {
                    usernameClearIv.setVisibility(View.GONE);
                    loginBtn.setEnabled(false);
                } else {
                    usernameClearIv.setVisibility(View.VISIBLE);
                    updateLoginBtnStatus(mobile, passwordEdt.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {

            // Holds the characters inserted by the latest edit, so afterTextChanged can replace a
            // saved encrypted password with them.
            private CharSequence tempStr;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only insertions update tempStr: typing "a" at index 3 gives start 3 and count 1,
                // so tempStr becomes "a". Deletions leave it as it was.
                if (count > 0) {
                    tempStr = s.subSequence(start,start+count);
                }
                // Any password shorter than 6 characters disables the button without asking
                // LoginUtil: "12345" is rejected at once, while "123456" goes on to the combined
                // check.
                if (passwordEdt.getText().toString().length() < 6) {
                    loginBtn.setEnabled(false);
                } else {
                    String mobile = usernameEdt.getText().toString();
                    updateLoginBtnStatus(mobile, passwordEdt.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 带有加密密码标记时，首次输入替换掉已保存的密码
                if (passwordEdt.getTag() != null) {
                    passwordEdt.setTag(null);
                    passwordEdt.setText(tempStr);
                    if (!TextUtils.isEmpty(passwordEdt.getText().toString()))
                        passwordEdt.setSelection(passwordEdt.getText().toString().length());
                } else {
                    tempStr = null;
                }
            }
        });

        // Enter in the password field logs in when the button is enabled and otherwise shows the
        // toast; either way the key is consumed, so no newline is typed.
        passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (loginBtn.isEnabled())
                        login();
                    else {
                        BaseUtils.showToast(LoginActivity.this, "不可以换行哦");
                        BaseUtils.showToast(LoginActivity.this, "不可以换行哦");
                    }
                    return true;
                }
                return false;
            }
        });

        // When this flag is set the screen opens on the third-party panel; the phoneLogin click
        // reveals the form and swaps the label text between the two modes.
        if (getResources().getBoolean(R.bool.isShowOtherLogin)) {
            findViewById(R.id.scrollView).setVisibility(View.GONE);
            findViewById(R.id.externalLogin).setVisibility(View.GONE);
            findViewById(R.id.otherLoginLl).setVisibility(View.VISIBLE);
            findViewById(R.id.phoneLogin).setVisibility(View.VISIBLE);

            findViewById(R.id.phoneLogin).setOnClickListener(this);
            textView7.setText("手机号登录");
        }

        // Credentials passed in the intent take precedence. Otherwise the field gets the last
        // username saved by a successful login().
        String username = getIntent().getStringExtra("user_name");
        String password = getIntent().getStringExtra("pass_word");

        String url = SharedPreferencesUtils.getString("avatar_url", "");
        if (!TextUtils.isEmpty(username)) {

            LoginUtil.setEditText(inputType, usernameEdt, username);

            // The password goes in as plain text with no tag, so login() will encrypt it afresh.
            passwordEdt.setText(password);
            updateLoginBtnStatus(username, password);
        } else {
            String stringTmp = SharedPreferencesUtils.getString("login_username", null);
            LoginUtil.setEditText(inputType, usernameEdt, stringTmp);
        }

        // The saved avatar URL is loaded at 71 by 71 into both avatar views, with the same
        // placeholder and mask, and nothing is loaded when the URL is empty.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(BaseUtils.transformImageUrl(url, 71, 71))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_icon_portrait_bg))
                    .bitmapTransform(new MaskTransformation(this, R.drawable.profile_icon_portrait))
                    .into(avatarIv);
            Glide.with(this).load(BaseUtils.transformImageUrl(url, 71, 71))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_icon_portrait_bg))
                    .bitmapTransform(new MaskTransformation(this, R.drawable.profile_icon_portrait))
                    .into(avatar);
        }
    }

    /**
     * The only place, apart from the empty and short-password shortcuts, where the button state is
     * decided, and LoginUtil.checkButtonEnable makes that decision.
     */
    private void updateLoginBtnStatus(String mobile, String pwd) {
        loginBtn.setEnabled(LoginUtil.checkButtonEnable(inputType, mobile, pwd));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cancelView always leaves through back(). canelTextView instead returns to the
            // third-party panel when isShowOtherLogin is set.
            case R.id.cancelView:
                back();
                break;
            case R.id.canelTextView:
                if (getResources().getBoolean(R.bool.isShowOtherLogin)) {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.externalLogin).setVisibility(View.GONE);
                    findViewById(R.id.otherLoginLl).setVisibility(View.VISIBLE);
                    findViewById(R.id.phoneLogin).setVisibility(View.VISIBLE);
                    textView7.setText("手机号登录");
                } else {
                    back();
                }

                break;
            // Tapping a field that may already have focus still scrolls, because onFocusChange
            // fires only when focus changes.
            case R.id.passwordEdt:
            case R.id.usernameEdt:
                scrollToBottom();
                break;
            case R.id.loginBtn:
                login();
                break;

            case R.id.usernameClearImg:
                usernameEdt.setText("");
                break;
            case R.id.phoneLogin:
                findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                findViewById(R.id.externalLogin).setVisibility(View.VISIBLE);
                findViewById(R.id.otherLoginLl).setVisibility(View.GONE);
                findViewById(R.id.phoneLogin).setVisibility(View.GONE);
                textView7.setText("第三方登录");
                break;
            case R.id.wxLoginLl:
            case R.id.wxLogin:
                // The progress indicator is shown before the authorization request, and
                // WXLoginUtils is created only once per activity.
                showProgress();
                if (wechatLoginUtils == null)
                    wechatLoginUtils = new WXLoginUtils(this);
                WeixinShareUtils.getInstance().authToWx();
                break;

            case R.id.qqLoginLl:
            case R.id.qqLogin:
                qqLoginUtils = new QQLoginUtils();
                qqLoginUtils.LoginQQ(this);
                break;
            case R.id.switch_over:
                // The selected state of switch_over tracks plain-text display. The selection is
                // set to the end afterwards so the cursor stays after the last character.
                if (v.isSelected()) {
                    v.setSelected(false);
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setSelected(true);
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordEdt.setSelection(passwordEdt.length());
                break;
            case R.id.registerTv:
                String userName = usernameEdt.getText().toString();
                // Only an 11-digit number or a string containing "@" is passed on: "13800000000"
                // and "a@b" are kept, while "alice" becomes null.
                if (TextUtils.isEmpty(userName) || (!(TextUtils.isDigitsOnly(userName) && userName.length() == 11) &&
                        !userName.contains("@"))) {
                    userName = null;
                }
                switch (fromType) {
                    case 1:
                    case 4:
                    case 2:
                        // Modes 1, 2 and 4 open registration, passing "from" 3 when in guest mode
                        // and 2 otherwise, and the result comes back under request code 100.
                        Intent registerIntent = new Intent(this, NoVerifyCodeRegisterActivity.class);
                        if (fromType == 2) {
                            registerIntent.putExtra("from", 3);
                        }else{
                            registerIntent.putExtra("from", 2);
                        }
                        if (!TextUtils.isEmpty(userName) && ((TextUtils.isDigitsOnly(userName) && userName.length() == 11) || userName.contains("@"))) {
                            registerIntent.putExtra("user_name", userName);
                            // A typed password is passed as is. A saved one is decrypted and split
                            // on "&", and the last piece is used, matching the
                            // username&FINGER&password layout built in login(): "alice&FINGER&pw"
                            // yields "pw".
                            if (passwordEdt.getTag() == null) {
                                registerIntent.putExtra("pass_word", passwordEdt.getText().toString());
                            }else{
                                try {
                                    String[] split = CommonAesUtils.decrypt(passwordEdt.getTag().toString(), "AES_KEY_PLACEHOLDER").split("&");
                                    if (split.length > 0) {
                                        registerIntent.putExtra("pass_word", split[split.length - 1]);
                                    }
                                } catch (Exception e) {
                                    // If decryption fails, only the password extra is left out and
                                    // registration still starts.
                                    e.printStackTrace();
                                }
                            }

                        }
                        startActivityForResult(registerIntent, 100);
                        break;
                    // Mode 3 returns valid credentials to the caller with RESULT_OK; with an
                    // invalid username it finishes without setting a result.
                    case 3:
                        if (!TextUtils.isEmpty(userName) && ((TextUtils.isDigitsOnly(userName) && userName.length() == 11) || userName.contains("@"))) {
                            Intent intent = new Intent();
                            intent.putExtra("user_name", userName);
                            if (passwordEdt.getTag() == null) {
                                intent.putExtra("pass_word", passwordEdt.getText().toString());
                            }else{

                                try {
                                    String[] split = CommonAesUtils.decrypt(passwordEdt.getTag().toString(), "AES_KEY_PLACEHOLDER").split("&");
                                    if (split.length > 0) {
                                        intent.putExtra("pass_word", split[split.length - 1]);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            setResult(RESULT_OK, intent);
                        }

                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.forgetPasswordTv:
                // The current username text is passed unfiltered, and the outcome returns under
                // request code 102.
                String user_name = usernameEdt.getText().toString();
                Intent it = new Intent(this, ForgetPwdActivity.class);
                it.putExtra("from", 1);
                it.putExtra("user_name", user_name);
                startActivityForResult(it, 102);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
        // super.onBackPressed still runs after back(), so the activity finishes even when a guest
        // login has just been started.
        super.onBackPressed();
    }

    private void back() {
        // Only mode 4 with a stored guest response replays that guest login through LoginUtil.
        // Every other case simply finishes.
        if (fromType == 4) {
            String guest = SharedPreferencesUtils.getString("login_guest", null);
            if (!TextUtils.isEmpty(guest)) {
                RegisterV2LoginGuestResponse rspObj =
                        MyGsonUtils.fromJson(guest, RegisterV2LoginGuestResponse.class);
                if (loginUtils == null) {
                    loginUtils = new LoginUtil(this, fromType);
                }
                loginUtils.startGuestLogin(rspObj, true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void login() {
        // Reads the username before the keyboard is hidden, and the same value is reused inside
        // the response listener.
        final String username = usernameEdt.getText().toString();
        BaseUtils.hideKeyBoard(this);
        String enPassword = null;
        // A typed password is encrypted together with the username: "alice" and "secret" become
        // the plaintext "alice&FINGER&secret". If encryption throws, enPassword stays null and the
        // request is still sent.
        if (passwordEdt.getTag() == null) {
            String password = passwordEdt.getText().toString();
            try {
                enPassword = CommonAesUtils.encrypt(username + "&FINGER&"+password, "AES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // A saved encrypted password from the tag is sent unchanged, without knowing the plain
            // password.
            enPassword = passwordEdt.getTag().toString();
        }
        ApiParam param = new ApiParam("");
        param.setUrl(Url.REGISTER_V2_LOGIN_URL);
        param.setResponseClazz(RegisterV2LoginResponse.class);
        param.putParam("deviceInfo", BaseUtils.getDeviceInfo());
        param.putParam("loginName", username);
        param.putParam("passWord", enPassword);
        final String finalEnPassword = enPassword;
        executeRequest(new ApiRequest(param,
                new MyResponseListener<RegisterV2LoginResponse>(this,false) {
                    @Override
                    public void onResponse(RegisterV2LoginResponse rspObj) {
                        super.onResponse(rspObj);
                        // On failure the progress indicator is dismissed and the token is cleared.
                        // This method shows a toast only for sub-code "5" with the
                        // account-does-not-exist message.
                        if (!rspObj.isSuccess()) {
                            LoginActivity.this.dismissProgress();
                            AppApplication.setAccessToken(null);
                            if ("5".equals(rspObj.getSubCode()) && "帐号不存在".equals(rspObj.getSubMsg())) {
                                BaseUtils.showToast(LoginActivity.this, "帐号不存在");
                            }
                            return;
                        }

                        // "login_username" saved here is what onCreate prefills on the next visit
                        // when no username arrives in the intent.
                        SharedPreferencesUtils.put("discovery_show", rspObj.getDiscoverType());
                        SharedPreferencesUtils.put("login_username", username);
                        AppApplication.setUserId(BaseUtils.opinionNullMold(rspObj.getUid()));

                        SharedPreferencesUtils.put("account_bind_phone", rspObj.getLoginName());

                        // Records the account with the current time and the same encrypted
                        // password that was sent.
                        HAHandler.saveLoginAccount(username, System.currentTimeMillis(), finalEnPassword, "");

                        if (loginUtils == null) {
                            loginUtils = new LoginUtil(LoginActivity.this, fromType);
                        }

                        // LoginUtil continues with request code 101, and a RESULT_OK under 101 in
                        // onActivityResult closes this screen.
                        loginUtils.parserResponse(rspObj, 101);

                    }
                }, new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Any transport error clears the token. The failure toast appears only
                        // when the network is reported as connected.
                        AppApplication.setAccessToken(null);
                        if (NetworkReceiver.isNetConnected())
                            BaseUtils.showToast(AppApplication.getContext(), "登录失败");
                    }
                }));
    }

    /**
     * 高亮对应输入框图标，获得焦点时滚动到底部
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (passwordEdt == v) {
            passwordIcon.setSelected(hasFocus);
        }
        if (usernameEdt == v) {
            userIcon.setSelected(hasFocus);
        }
        if (hasFocus) {
            scrollToBottom();
        }
    }

    /**
     * Waits 180 ms, then scrolls to the view's own height. ScrollView clamps that value, so the
     * result is the bottom of the content.
     */
    private void scrollToBottom() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    protected void onDestroy() {
        // Each helper is released only if it exists: the WeChat and QQ ones exist only after a
        // click, and loginUtils only after a guest replay or a successful login.
        if (wechatLoginUtils != null)
            wechatLoginUtils.onDestroy();

        if (weiBoLoginUtil != null)
            weiBoLoginUtil.onDestroy();

        if (weiBoLoginUtil1 != null)
            weiBoLoginUtil1.onDestroy();

        if (qqLoginUtils != null)
            qqLoginUtils.onDestroy();

        if (loginUtils != null)
            loginUtils.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //注册
            case 100:
                // A register result with a username refills the form and re-evaluates the button.
                // A result without a username or without data closes this screen, and in guest
                // mode it first removes every activity below the top one.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String username = data.getStringExtra("user_name");
                        String password = data.getStringExtra("pass_word");
                        if (!TextUtils.isEmpty(username)) {
                            LoginUtil.setEditText(inputType, usernameEdt, username);
                            if (!TextUtils.isEmpty(password)) {
                                passwordEdt.setText(password);
                                passwordEdt.setSelection(password.length());
                            }
                            updateLoginBtnStatus(username, password);
                        } else {
                            if (fromType == 2) {
                                removeAllActivitiesExceptTopOne();
                            }
                            finish();
                        }
                    } else {
                        if (fromType == 2) {
                            removeAllActivitiesExceptTopOne();
                        }
                        finish();
                    }
                }
                break;
            // RESULT_OK here follows the request started through LoginUtil with code 101 and ends
            // the login screen.
            case 101:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 102: // 忘记密码成功回调
                // After a successful password recovery the returned username is put back with the
                // cursor at its end; the password field is left as it was.
                if (resultCode == RESULT_OK) {
                    String user_name = data.getStringExtra("user_name");

                    LoginUtil.setEditText(inputType, usernameEdt, user_name);
                    if (user_name != null && !user_name.isEmpty()) {
                        usernameEdt.setSelection(user_name.length());
                    }
                }
                break;
            case 32973:
                // Results under this code are forwarded only on RESULT_OK and only to the Weibo
                // buttons still visible.
                if (resultCode == RESULT_OK) {
                    if (weiboLoginBtn.getVisibility() == View.VISIBLE) {
                        weiboLoginBtn.onActivityResult(requestCode, resultCode, data);
                    }
                    if (weiboLoginBtn1.getVisibility() == View.VISIBLE) {
                        weiboLoginBtn1.onActivityResult(requestCode, resultCode, data);
                    }
                }
        }
    }
}
