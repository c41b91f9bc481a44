/*
 * Runs phone-number sign-in with an SMS code, or binds a phone number to an account, from one
 * screen. The mode is chosen once from the launch intent: with no third-party user and type not
 * 100 it logs in, otherwise it binds. The send-code button, a 60-second countdown timer and the
 * text watcher decide which buttons are enabled. The network calls then store the account state in
 * shared preferences and on the application, and finish the screen. For a third-party user, a role
 * is created first; the sCreatedRole flag then stops the bind and skip actions from creating it
 * again.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.store.activity.H5FillExtraInfoActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.verify.SendVerifyCodeResponse;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpecialConfigUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own TextWatcher and focus listener for both input fields, and initView also
 * registers it as the click listener, so a single onClick switch handles every button.
 */
public class PhoneLoginOrBindPhoneActivity extends AppBarActivity implements TextWatcher, View.OnFocusChangeListener {

    private EditText etPhoneNum;
    private EditText verifyEdt;
    private TextView verifyBtn;
    private Button btnBind;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read from the "from" extra, default 1, and passed to LoginUtil when a login succeeds.
     */
    private int fromType;
    /**
     * Value 100 forces bind mode even without a third-party user; newIntent never sets "type", so
     * screens started through start() read -1 here.
     */
    private int bindRegisterPhone;
    private ScrollView scrollView;
    /**
     * Kept so onDestroy can cancel the background role-saving task.
     */
    private AsyncTask createRoleTask;
    private long uid;
    private User weiboUser;
    private String username;
    private String avatarUrl = "http://cdn.example/default/default_avatar_man.png";
    /**
     * Set only in the role task's onPostExecute; while false, the bind and skip buttons create the
     * role before doing anything else.
     */
    private boolean sCreatedRole;
    /**
     * Never reassigned in this class, so next() always opens IndexActivity here.
     */
    private boolean toMainActivity = true;

    private LoginUtil loginUtils;

    public static void start(Activity context, long interestId, long uid,String username, User weiboUser) {
        context.startActivity(newIntent(context, interestId, uid,username, weiboUser));
    }

    /**
     * The interest id is added only when non-zero, and the third-party user only when non-null;
     * createRoleOrChooseInterest reads a missing interest id back as 0.
     */
    private static Intent newIntent(Context context, long interestId, long uid, String username, User weiboUser) {
        Intent intent = new Intent(context, PhoneLoginOrBindPhoneActivity.class);
        if(interestId != 0){
            intent.putExtra("extra_interest_id", interestId);
        }
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_username", username);
        if(weiboUser != null){
            intent.putExtra("third_user_info", weiboUser);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transparency is requested before super.onCreate, and the app-bar calls come after it,
        // because they act on the window and views it sets up.
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_phone_login);
        setAppBarVisible(false);
        // From KitKat on, the status bar height is added to the top padding of R.id.ll, so the
        // content starts below the transparent status bar instead of behind it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = BaseUtils.getStatusBarHeight(this);
            View titleUtilLayout = findViewById(R.id.ll);
            titleUtilLayout.setPadding(titleUtilLayout.getPaddingLeft(), titleUtilLayout.getPaddingTop() + statusHeight, titleUtilLayout.getPaddingRight(), titleUtilLayout.getPaddingBottom());
        }
        // Intent data must be read before initView, which branches on weiboUser and
        // bindRegisterPhone.
        initIntentData();
        initView();
    }

    private void initIntentData() {
        fromType = getIntent().getIntExtra("from", 1);
        uid = getIntent().getLongExtra("extra_uid", 0);
        username = getIntent().getStringExtra("extra_username");
        bindRegisterPhone = getIntent().getIntExtra("type", -1);
        weiboUser = (User) getIntent().getSerializableExtra("third_user_info");
        // A third-party user creates its role as soon as the screen opens, with flag 0, which
        // changes no screen once the role is saved. Nicknames longer than 10 characters keep their
        // first 10 characters. Gender "m" maps to sex 1 and any other value to 2.
        if (weiboUser!=null){
            String nickname = weiboUser.name.length() > 10? weiboUser.name.substring(0,10):weiboUser.name;
            createRoleOrChooseInterest(nickname,weiboUser.gender.equals("m")?1:2, weiboUser.avatar_large,0);
        }
    }

    private void initView() {
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        // Both buttons start disabled; onTextChanged enables them once the input is long enough.
        btnBind.setEnabled(false);

        verifyBtn = (TextView) findViewById(R.id.verify_btn);
        verifyBtn.setEnabled(false);
        verifyBtn.setOnClickListener(this);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        etPhoneNum.setOnClickListener(this);
        etPhoneNum.addTextChangedListener(this);
        etPhoneNum.setOnFocusChangeListener(this);
        verifyEdt = findViewById(R.id.verifyEdt);
        verifyEdt.addTextChangedListener(this);
        verifyEdt.setOnClickListener(this);
        verifyEdt.setOnFocusChangeListener(this);
        findViewById(R.id.cancelView).setOnClickListener(this);
        // This is the bind-mode branch, taken when the user is third-party or type is 100. It
        // swaps the titles and button text, may show a skip link and prefills the "phone" extra,
        // then returns before the login-mode prefill.
        if(!(weiboUser == null && bindRegisterPhone != 100)){
            ((TextView)findViewById(R.id.subTitleTv)).setText(getString(R.string.company_interest_name)+"欢迎您");
            ((TextView)findViewById(R.id.titleTv)).setText("绑定手机号码");
            // When the is_bind_phone flag is false, binding can be skipped: the cancelTv link
            // replaces the cancelView close button.
            if(!getResources().getBoolean(R.bool.is_bind_phone)){
                findViewById(R.id.cancelTv).setVisibility(View.VISIBLE);
                findViewById(R.id.cancelTv).setOnClickListener(this);
                findViewById(R.id.cancelView).setVisibility(View.GONE);
            }
            btnBind.setText("绑  定");
            String phone = getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                etPhoneNum.setText(phone);
                etPhoneNum.setSelection(phone.length());
            }
            return;
        }
        // In login mode, the last saved login name is prefilled with the cursor at its end; this
        // also overwrites the username taken from the intent.
        username = SharedPreferencesUtils.getString("login_username", null);
        if(!TextUtils.isEmpty(username)){
            etPhoneNum.setText(username);
            etPhoneNum.setSelection(username.length());
        }
    }

    private void scrollToBottom() {
        // The scroll is posted with a 180 ms delay instead of run at once, so it happens after the
        // current click or focus handling. Scrolling to the view's own height takes it to the
        // bottom, where the fields and buttons are visible.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0,scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                // The login-or-bind test here is the same one used in initView and getVerifyCode,
                // so the action always matches the screen's titles.
                if(weiboUser == null && bindRegisterPhone != 100) {
                    verifyLogin();
                }else {
                    // If the role created on open has not finished, the role is created first with
                    // flag 2, so bindPhoneNum runs only after the role exists. Type-100 screens
                    // skip role creation.
                    if(!sCreatedRole && bindRegisterPhone != 100){
                        String nickname = weiboUser.name.length() > 10? weiboUser.name.substring(0,10):weiboUser.name;
                        createRoleOrChooseInterest(nickname, weiboUser.gender.equals("m")?1:2, weiboUser.avatar_large, 2);
                        return;
                    }
                    bindPhoneNum(etPhoneNum.getText().toString(), verifyEdt.getText().toString());
                }

                break;
            case R.id.cancelTv:
                // Skipping binding in type-100 mode just closes the screen. Otherwise it moves on,
                // creating the role first with flag 1 if that has not happened yet.
                if(bindRegisterPhone == 100){
                    finish();
                }else {
                    if(sCreatedRole){
                        next(toMainActivity);
                    }else {
                        String nickname = weiboUser.name.length() > 10? weiboUser.name.substring(0,10):weiboUser.name;
                        createRoleOrChooseInterest(nickname, weiboUser.gender.equals("m")?1:2, weiboUser.avatar_large, 1);
                    }
                }
                break;
            case R.id.cancelView:
                // Closing the screen saves the current role's nickname and avatar into the stored
                // account entry before the token is cleared and the user is logged out.
                // onBackPressed repeats the same steps.
                UserRole role = BaseApplication.getCurrentUserRole(bindIid);
                if(role != null) {
                    SharedPreferencesUtils.put("login_nickname", role.getNickname());
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), role.getImgPath());
                }
                BaseApplication.setAccessToken(null);
                setResult(RESULT_OK);
                ((BaseApplication)getApplication()).logout(this,false);
                finish();
                break;
            case R.id.et_phone_num:
            case R.id.verifyEdt:
                scrollToBottom();
                break;
            case R.id.verify_btn:

                // The phone number must be exactly 11 characters, although onTextChanged already
                // enables this button at 8. The button is made unclickable at once to block repeat
                // sends while the request is pending.
                if (TextUtils.isEmpty(etPhoneNum.getText()) || etPhoneNum.getText().length() != 11) {
                    BaseUtils.showToast(this,"手机号码格式有问题");
                } else {
                    getVerifyCode(etPhoneNum.getText().toString());
                    verifyBtn.setClickable(false);
                }
                break;
        }
    }


    /**
     * 获取验证码
     * @param username
     */
    private void getVerifyCode(final String username) {
        // Login mode posts the login name with source 0 to the login-code URL, while bind mode
        // posts only the mobile number to a separate URL.
        ApiParam param = new ApiParam();
        if(weiboUser == null && bindRegisterPhone != 100) {
            param.setUrl(Url.LOGIN_VERIFY_URL);
            param.putParam("loginName",username);
            param.putParam("source",0);
        }else {
            param.setUrl(Url.GET_PHONE_VERIFYCODE_URL);
            param.putParam("mobile",username);
        }

        param.setResponseClazz(SendVerifyCodeResponse.class);
        executeRequest(new ApiRequest<SendVerifyCodeResponse>(param, new MyResponseListener<SendVerifyCodeResponse>(this) {
            @Override
            public void onResponse(SendVerifyCodeResponse response) {
                super.onResponse(response);
                // On success the countdown always starts. Status 1 opens the not-registered
                // dialog, status 2 shows the server's own message, and any other status shows the
                // default sent-code notice. A failed response or network error makes the button
                // clickable again so the user can retry.
                if (response.isSuccess()) {
                    verifyBtn.setClickable(false);
                    startTimer();
                    if(response.getStatus() == 1){
                        showNoRegistDialog(username);
                    }else if(response.getStatus() == 2){
                        showCustomToast(response.getMessage());
                    }else {
                        showCustomToast("验证码已经发送到您的手机\n请查收");
                    }
                } else {
                    verifyBtn.setClickable(true);
                    showCustomToast(response.getMsg());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                verifyBtn.setClickable(true);
            }
        }));
    }

    /**
     * Each send creates a new Timer. The button's tag holds the seconds left and starts at 60.
     * Ticks run every second on the timer thread, starting one second in, and hand text updates to
     * the UI thread. After 60 ticks the tag reaches 0, the task cancels itself and the button
     * resets.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement happens on the timer thread, and the later UI runnable reads the
                // tag again for its label.
                int time = (int) verifyBtn.getTag() - 1;
                verifyBtn.setTag(time);
                if (time <= 0) {
                    // countdown finished, stop ticking
                    cancel();
                    PhoneLoginOrBindPhoneActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("获取验证码");
                            verifyBtn.setClickable(true);
                            verifyBtn.setTextColor(getResources().getColor(R.color.black));
                        }
                    });
                } else {
                    PhoneLoginOrBindPhoneActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyBtn.setText("重发（"+verifyBtn.getTag().toString()+"″）");
                            verifyBtn.setClickable(false);
                            verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
                        }
                    });
                }
            }
        };
        verifyBtn.setTag(60);
        verifyBtn.setText("重发（"+verifyBtn.getTag().toString()+"″）");
        verifyBtn.setTextColor(getResources().getColor(R.color.login_gray));
        timer.schedule(timerTask, 1000, 1000);
    }

    private void showCustomToast(String msg) {
        // A long, centered toast whose message view is restyled with padding, 1.5 line spacing,
        // white text and a rounded background.
        Toast toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG);
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        v.setGravity(Gravity.CENTER);
        v.setPadding(8,32,8,32);
        v.setLineSpacing(0.0f,1.5f);
        v.setTextColor(getResources().getColor(R.color.white));
        toast.setGravity(Gravity.CENTER,0,0);
        toast.getView().setBackgroundResource(R.drawable.toast_bg_shape_corners_18px);
        toast.show();
    }

    /**
     * 验证码检查并登录
     */
    private void verifyLogin() {
        // The request sends the device info, the typed code and the login name to the code-login
        // URL.
        ApiParam param = new ApiParam("");
        param.setUrl(Url.REGISTER_V2_LOGIN_BY_CODE_URL);
        param.setResponseClazz(RegisterV2LoginResponse.class);
        param.putParam("registImei", BaseUtils.getDeviceInfo());
        param.putParam("verifyCode", verifyEdt.getText().toString());
        param.putParam("loginName", etPhoneNum.getText().toString());
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2LoginResponse>(this,false) {
            @Override
            public void onResponse(RegisterV2LoginResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Preferences and the user id are saved before LoginUtil.parserResponse, so
                    // the saved login name is ready for the initView prefill the next time the
                    // screen opens. The LoginUtil is created lazily once and reused for later
                    // attempts.
                    SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
                    SharedPreferencesUtils.put("login_username",etPhoneNum.getText().toString());
                    AppApplication.setUserId(BaseUtils.opinionNullMold(response.getUid()));
                    SharedPreferencesUtils.put("account_bind_phone",response.getLoginName());
                    if(loginUtils == null){
                        loginUtils = new LoginUtil(PhoneLoginOrBindPhoneActivity.this, fromType);
                    }
                    loginUtils.parserResponse(response,0);
                } else {
                    // Any failure clears the access token. A toast appears only for sub-code "5"
                    // paired with that exact sub-message; other failures show nothing here beyond
                    // what the base listener does.
                    dismissProgress();
                    AppApplication.setAccessToken(null);
                    if("5".equals(response.getSubCode()) && "帐号不存在".equals(response.getSubMsg())){
                        BaseUtils.showToast(PhoneLoginOrBindPhoneActivity.this,"帐号不存在");
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                AppApplication.setAccessToken(null);
                // The generic failure toast appears only while a network connection exists.
                if (NetworkReceiver.isNetConnected()) {
                    String errorMsg = "登录失败";
                    BaseUtils.showToast(AppApplication.getContext(), errorMsg);
                }
            }
        }));
    }

    //绑定新号码
    private void bindPhoneNum(String loginName,String verifyCode) {
        // The uid comes from BaseApplication.getUserId_2 instead of the uid field, and accountType
        // 1 is sent with the phone number and code.
        ApiParam param = new ApiParam();
            param.setUrl(Url.ACCOUNT_BIND_CHANGE);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("uid", BaseApplication.getUserId_2().longValue());
        param.putParam("accountType", 1);
        param.putParam("loginName", loginName);
        param.putParam("verifyCode", verifyCode);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(PhoneLoginOrBindPhoneActivity.this, "绑定成功");
                    // Type-100 screens finish, and additionally open the fill-info page when
                    // getBindIid() returns 3079. Other bind flows go through next(), which returns
                    // RESULT_OK. On a failed response nothing else happens here.
                    if (bindRegisterPhone == 100) {
                        finish();
                        if(getBindIid() == 3079L){
                            toFillInfoActivity();
                        }
                    } else {
                        next(toMainActivity);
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field because both share this watcher. The send-code button
        // turns on at 8 or more characters. The bind/login button needs exactly 11 phone
        // characters plus a non-empty code: with 11 digits and an empty code field it stays
        // disabled.
        if (etPhoneNum.getText().length() > 7) {
            verifyBtn.setEnabled(true);
        } else {
            verifyBtn.setEnabled(false);
        }

        if (etPhoneNum.getText().length() == 11 && verifyEdt.getText().length() > 0) {
            btnBind.setEnabled(true);
        } else {
            btnBind.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            scrollToBottom();
        }
    }

    /**
     * Creates the role on the server with the uid from the intent, device info, the interest id
     * from the intent (0 if absent), nickname, sex and avatar. The flag is not sent; it only picks
     * the follow-up in showChooseTagDialog once the data is saved.
     */
    private void createRoleOrChooseInterest(final String nickname, final int sex, final String fAvatarUrl, final int flag) {
        long interestId = getIntent().getLongExtra("extra_interest_id", 0);
        ApiParam param = new ApiParam();
        param.setUrl(Url.ROLE_CREATE_V2_URL);
        param.setResponseClazz(RolesV2CreateResponse.class);
        param.putParam("uid", uid);
        param.putParam("deviceInfo", com.zenvolio.app.util.common.BaseUtils.getDeviceInfo());
        param.putParam("interestIds", interestId);
        param.putParam("nickname", nickname);
        param.putParam("sex", sex);
        param.putParam("imgPath", fAvatarUrl);

        executeRequest(new ApiRequest(param, new MyResponseListener<RolesV2CreateResponse>(this, false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The response is stored off the main thread. The task is kept in
                    // createRoleTask so onDestroy can cancel it.
                    com.zenvolio.app.util.common.BaseUtils.executeAsyncTask(createRoleTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            final List<UserRole> list = response.getRolesList();
                            if (list != null) {
                                for (UserRole role : list) {
                                    // Each returned role id is saved as a true preference key.
                                    SharedPreferencesUtils.put(role.getId() + "", true);
                                }
                            }
                            if (!TextUtils.isEmpty(fAvatarUrl)) {
                                SharedPreferencesUtils.put("avatar_url", fAvatarUrl);
                            }

                            // Login name, account entry and nickname are saved only for
                            // non-third-party flows with a known username. The account entry uses
                            // the avatarUrl field's default, not fAvatarUrl.
                            if(username != null && weiboUser == null) {
                                SharedPreferencesUtils.put("login_username", username);
                                HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), avatarUrl);
                                SharedPreferencesUtils.put("login_nickname", nickname);
                            }
                            AppApplication.setUserId(uid);
                            AppApplication.setUserRoleList(list);
                            AppApplication.setAvatars(response.getAvatars());
                            // The first role in the returned list becomes the current role.
                            AppApplication.setCurrentUserRole(list.get(0),false);

                            // Pending invite entries for this uid are cleared once a role exists.
                            SharedPreferencesUtils.remove("invite_interest_name" + uid);
                            SharedPreferencesUtils.remove("invite_interest_id" + uid);
                            SharedPreferencesUtils.remove("invite_interest_operate_type" + uid);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // The flag is set before the follow-up runs, so a later bind or skip
                            // click does not create the role a second time.
                            sCreatedRole = true;
                            dismissProgress();
                            // When the extra-profile setting is on, the profile page opens for
                            // result with request code 203, and the flag-based follow-up is
                            // skipped.
                            if (SpecialConfigUtils.isShowExtraProfile(bindIid)) {
                                Intent intent = ExtraProfileActivity.newIntent(PhoneLoginOrBindPhoneActivity.this, ExtraProfileActivity.MODE_CREATE);
                                startActivityForResult(intent,203);
                            } else {
                                showChooseTagDialog(flag);
                            }
                        }
                    });
                } else {
                    dismissProgress();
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
     * Flag 1 moves on through next(), flag 2 runs the phone binding with the current field values,
     * and any other flag, such as 0 from onCreate, does nothing.
     */
    private void showChooseTagDialog(final int flag) {
        if(flag == 1) {
            next(toMainActivity);
        }else if(flag == 2){
            bindPhoneNum(etPhoneNum.getText().toString(), verifyEdt.getText().toString());
        }
    }

    private void toFillInfoActivity(){
        Intent intent = new Intent();
        intent.setClass(this,H5FillExtraInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Sets RESULT_OK before starting the next screen, then finishes, so whoever opened this screen
     * always gets RESULT_OK.
     */
    private void next(boolean toMain) {
        //设置回调登录结果
        setResult(RESULT_OK);
        if(toMain) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, TagsChooseActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the role-saving task so it does not run onPostExecute after the activity is
        // gone.
        if(createRoleTask != null){
            createRoleTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The dialog spans 80% of the screen width and can't be dismissed by touching outside it.
     * Submit returns the number as a "phone" extra with RESULT_OK and finishes the screen; the
     * delete icon only closes the dialog.
     */
    private void showNoRegistDialog(final String loginName){
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        ViewGroup dialogView = (ViewGroup) layoutInflater.inflate(R.layout.dialog_no_regist, null, false);
        ImageView deleteView = dialogView.findViewById(R.id.deleteIv);
        dialogView.findViewById(R.id.submitFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("phone",loginName);
                setResult(RESULT_OK,intent);
                PhoneLoginOrBindPhoneActivity.this.finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout((int) (DeviceUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When is_bind_phone is true, back just finishes through super. Otherwise it repeats the
        // cancelView steps, saving role info, clearing the token and logging out, after
        // super.onBackPressed has already started finishing.
        if(getResources().getBoolean(R.bool.is_bind_phone)) return;
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        if(role != null) {
            SharedPreferencesUtils.put("login_nickname", role.getNickname());
            HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), role.getImgPath());
        }
        BaseApplication.setAccessToken(null);
        setResult(RESULT_OK);
        ((BaseApplication)getApplication()).logout(this,false);

    }

}
