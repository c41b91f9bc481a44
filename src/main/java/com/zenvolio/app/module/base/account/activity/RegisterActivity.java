/*
 * Starts registration with either a phone number or an email address, switching between the two
 * input panels with one toggle label. The label's text names the mode that is not currently shown,
 * and the register button, switchPhoneNumEmailView and the "user_name" prefill all read it to
 * decide which field is active. Text watchers enable the register button only for plausible input,
 * and pressing it sends the account to the registration endpoint. On success it opens
 * BusinessRegisterActivity, and results from that screen or from LoginActivity close this one. QQ
 * or Weibo login can also be started from here.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.setting.HtmlActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

public class RegisterActivity extends AppBarActivity
        implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText emailEdt;
    private EditText phoneNumEdt;
    private Button registerBtn;
    private ImageView emailClearIv;
    private RelativeLayout emailEdtPanel;
    private ImageView phoneNumClearIv;
    private RelativeLayout phoneNumEdtPanel;
    private TextView phoneNumOrEmailRegisterTv;
    private LoginButton weiboLoginBtn;
    private WeiBoLoginUtils weiBoLoginUtil;
    /**
     * Entry mode from the "from" extra, default 100. It decides whether the login link opens
     * LoginActivity (100) or just closes this screen (101).
     */
    private int fromType;
    private QQLoginUtils qqLoginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setAppBarVisible(false);
        fromType = getIntent().getIntExtra("from",100);
        // Registration always begins signed out, so any access token is cleared first.
        AppApplication.setAccessToken(null);

        initView();
        // Runs after setContentView because it looks up the Weibo button in the layout.
        initWeiboLoginBtn();
    }

    private void initView() {
        findViewById(R.id.qqLogin).setOnClickListener(this);
        emailEdt = (EditText) findViewById(R.id.emailEdt);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        phoneNumEdt = (EditText) findViewById(R.id.phoneNumEdt);
        emailClearIv = (ImageView) findViewById(R.id.emailClearImg);
        emailEdtPanel = (RelativeLayout) findViewById(R.id.emailEdtPanel);
        phoneNumClearIv = (ImageView) findViewById(R.id.phoneNumClearImg);
        phoneNumEdtPanel = (RelativeLayout) findViewById(R.id.phoneNumEdtPanel);
        phoneNumOrEmailRegisterTv = (TextView) findViewById(R.id.emailRegisterTv);

        emailEdt.setOnFocusChangeListener(this);
        phoneNumEdt.setOnFocusChangeListener(this);

        emailEdt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        phoneNumEdt.setOnClickListener(this);
        emailClearIv.setOnClickListener(this);
        phoneNumClearIv.setOnClickListener(this);
        phoneNumOrEmailRegisterTv.setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.loginTv).setOnClickListener(this);

        ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLogo.setImageResource(R.drawable.login_ic_default);

        // Both watchers recompute the same registerBtn state, so whichever field changed last
        // decides whether the button is enabled.
        phoneNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handlePhoneNumChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handleEmailChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any touch on the content hides the soft keyboard. Returning false leaves the event to
        // normal touch handling.
        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(RegisterActivity.this);
                return false;
            }
        });
        //若带入了用户名，则按其类型填入对应的输入框
        String userName = getIntent().getStringExtra("user_name");
        // A name containing "@" goes to the email field and anything else to the phone field. The
        // panel is switched first when the label shows that field is hidden, and the cursor is
        // placed at the end of the text.
        if(!TextUtils.isEmpty(userName)){
            if(userName.contains("@")){
                // A label reading phone_register means the email panel is already visible, so no
                // switch is needed.
                if (!phoneNumOrEmailRegisterTv.getText().toString().equals(
                        getString(R.string.phone_register))) {
                    switchPhoneNumEmailView();
                }
                emailEdt.setText(userName);
                emailEdt.setSelection(userName.length());
            }else{
                // Likewise, a label reading email_register means the phone panel is already shown.
                if (!phoneNumOrEmailRegisterTv.getText().toString().equals(
                        getString(R.string.email_register))) {
                    switchPhoneNumEmailView();
                }
                phoneNumEdt.setText(userName);
                phoneNumEdt.setSelection(userName.length());
            }
        }
    }

    private void initWeiboLoginBtn(){
        // The Weibo button uses the upload_btn id, and a helper is always created here with no key
        // check.
        weiboLoginBtn = (LoginButton) findViewById(R.id.upload_btn);
        weiBoLoginUtil = new WeiBoLoginUtils(this,weiboLoginBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneNumEdt:
            case R.id.emailEdt:
                // Tapping a field that already has focus causes no focus change, so the scroll is
                // requested here as well.
                scrollToBottom();
                break;
            case R.id.registerBtn:
                // 按当前的注册方式取出账号并获取验证码
                BaseUtils.hideKeyBoard(this);
                String account;
                // The label names the hidden mode, so email_register on it means the phone field
                // is in use and its text is sent.
                if (phoneNumOrEmailRegisterTv.getText().toString()
                        .equals(getString(R.string.email_register))) {
                    account = phoneNumEdt.getText().toString();
                } else {
                    account = emailEdt.getText().toString();
                }
                getVerifyCode(account);
                break;
            case R.id.phoneNumClearImg:
                phoneNumEdt.setText("");
                break;
            case R.id.emailClearImg:
                emailEdt.setText("");
                break;
            case R.id.emailRegisterTv:
                switchPhoneNumEmailView();
                break;
            case R.id.loginTv:
                // Modes other than 100 and 101 make the login link do nothing.
                switch (fromType){
                    case 100:
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("from",3);
                        // Request 101: a RESULT_OK from the login screen closes this screen too.
                        startActivityForResult(intent,101);
                        break;
                    case 101:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.agreement:
                Intent intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("type", 3);
                // The page title joins the app name with the user-agreement suffix.
                intent.putExtra("title", getString(R.string.app_name) + "用户协议");
                startActivity(intent);
                break;
            case R.id.qqLogin:
                // A fresh QQ helper is made on every tap and kept in the field for onDestroy.
                qqLoginUtils = new QQLoginUtils();
                qqLoginUtils.LoginQQ(RegisterActivity.this);
                break;
            default:
                // Views not handled here go to the base activity's click handling.
                super.onClick(v);
                break;
        }
    }

    /**
     * 当手机号码输入框内容改变时
     */
    private void handlePhoneNumChanged() {
        String phoneNum = phoneNumEdt.getText().toString();
        // An empty field hides the clear icon and disables the button. Otherwise the button is
        // enabled only at exactly 11 characters, so 10 or 12 keep it off; the characters
        // themselves are not checked.
        if (phoneNum.equals("")) {
            phoneNumClearIv.setVisibility(View.GONE);
            registerBtn.setEnabled(false);
        } else {
            phoneNumClearIv.setVisibility(View.VISIBLE);
            if (phoneNum.length() != 11) {
                registerBtn.setEnabled(false);
            } else {
                registerBtn.setEnabled(true);
            }
        }
    }

    /**
     * 当邮箱输入框内容改变时
     */
    private void handleEmailChanged() {
        String email = emailEdt.getText().toString();
        if (email.equals("")) {
            emailClearIv.setVisibility(View.GONE);
            registerBtn.setEnabled(false);
        } else {
            emailClearIv.setVisibility(View.VISIBLE);
            // Needs an "@" that is neither first nor last: "a@b" passes, while "@b", "a@" and "ab"
            // fail. Only the position is checked, so "a@@b" also passes.
            if (!email.contains("@") || email.endsWith("@") || email.startsWith("@")) {
                registerBtn.setEnabled(false);
            } else {
                registerBtn.setEnabled(true);
            }
        }
    }

    private void showSelectDialog(String title,final String username) {
        // The sure button only dismisses. The to_login button opens LoginActivity in mode 3 with
        // the account prefilled, under request 101, so a successful login also closes this screen.
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle(title);
        dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton(getString(R.string.to_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("from",3);
                intent.putExtra("user_name", username);
                startActivityForResult(intent,101);
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param username 邮箱或手机号
     */
    private void getVerifyCode(final String username) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.BUSINESS_REGISTER_V2_URL);
        param.setResponseClazz(ApiResponse.class);
        // The account, whether phone or email, is sent as loginName to the business register
        // endpoint.
        param.putParam("loginName", username);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // On success the account goes to BusinessRegisterActivity under request 100, whose
                // result code 1 ends registration.
                if (response.isSuccess()) {
                    Intent intent = new Intent(RegisterActivity.this,BusinessRegisterActivity.class);
                    intent.putExtra("user_name", username);
                    startActivityForResult(intent, 100);
                }else {
                    // Error code "5" opens the existing-account dialog. Putting the constant first
                    // also handles a null code, and other failures get no extra handling here.
                    if ("5".equals(response.getErrorCode())){
                        showSelectDialog(getString(R.string.account_exist),username);
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the base listener's error handling runs.
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 切换手机号码和邮箱展示的View
     */
    private void switchPhoneNumEmailView() {
        // Panels switch according to the label's current text. The newly visible field's handler
        // runs again so the shared button reflects that field rather than the hidden one.
        if (phoneNumOrEmailRegisterTv.getText().toString()
                .equals(getString(R.string.email_register))) {
            emailEdtPanel.setVisibility(View.VISIBLE);
            phoneNumEdtPanel.setVisibility(View.GONE);
            handleEmailChanged();
        } else {
            emailEdtPanel.setVisibility(View.GONE);
            handlePhoneNumChanged();
            phoneNumEdtPanel.setVisibility(View.VISIBLE);
        }

        // The label is checked again while it still has its old text and is then flipped, so it
        // names the mode just hidden.
        if (phoneNumOrEmailRegisterTv.getText().toString()
                .equals(getString(R.string.email_register))) {
            phoneNumOrEmailRegisterTv.setText(getString(R.string.phone_register));
        } else {
            phoneNumOrEmailRegisterTv.setText(getString(R.string.email_register));
        }
        phoneNumOrEmailRegisterTv.setVisibility(View.VISIBLE);
    }

    /**
     * 将页面滚动到最下方。
     */
    private void scrollToBottom() {
        // ScrollView clamps the target, so asking for its own height lands at the bottom. The 180
        // ms delay lets the tap or focus change finish first.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus scrolls; losing focus does nothing.
        if (hasFocus) {
            scrollToBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 100:
                // Request 100 counts as done only with result code 1, which is passed to this
                // screen's caller as RESULT_OK before closing.
                if (resultCode == 1){
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK){
                    finish();
                }
                break;
            case 102:
                // Request 102 ends the progress indicator whatever its result code.
                dismissProgress();
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    // Weibo results under request 103 are forwarded to the button only on
                    // RESULT_OK.
                    weiboLoginBtn.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // qqLoginUtils stays null unless QQ login was tapped, while weiBoLoginUtil is set in
        // onCreate.
        if (qqLoginUtils != null)
            qqLoginUtils.onDestroy();
        if (weiBoLoginUtil !=null){
            weiBoLoginUtil.onDestroy();
        }
        super.onDestroy();
    }
}
