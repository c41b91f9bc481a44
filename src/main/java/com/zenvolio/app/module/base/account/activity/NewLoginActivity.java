/*
 * Shows the login entry screen with WeChat, QQ, Weibo and phone sign-in, and the integer "from"
 * extra drives how the screen behaves. onCreate reads that mode, clears or keeps the session to
 * match it, hides third-party options whose keys are empty, and shows any cached avatar. onClick
 * then hands each option to its helper. A successful phone step (request 1103) stores the returned
 * phone and re-enters the WeChat branch of onClick, and getLoginName exposes that phone. Back
 * presses and the cancel view share back(), which in mode 4 resumes a stored guest login instead
 * of closing, and onDestroy releases whichever helpers were created.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.app.view.common.VisualizerView;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * 新版登录
 */
public class NewLoginActivity extends AppBarActivity {

    private TextView moreLoginTv;
    private LoginButton weiboLoginBtn;
    private WXLoginUtils wechatLoginUtils;
    private WeiBoLoginUtils weiBoLoginUtil;
    /**
     * Mode from the "from" extra, defaulting to 1. Modes 1 and 4 clear the activity stack, mode 2
     * is guest mode and keeps the token, and mode 4 also lets back() restore a guest login.
     */
    private int fromType;
    private ImageView avatarIv;
    private QQLoginUtils qqLoginUtils;
    private VisualizerView mVisualizerView;
    /**
     * Phone returned by the phone-login screen under "phone". It stays null until that screen
     * returns RESULT_OK with data.
     */
    private String LoginName;
    private LinearLayout mLinearLayout;
    /**
     * back() creates this lazily and reuses it, so repeated cancels in mode 4 don't build new
     * LoginUtil instances.
     */
    private LoginUtil loginUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AudioUtils.sendBroadcastToService(this, 292);
        // Read before super.onCreate because the stack clearing just below depends on it.
        fromType = getIntent().getIntExtra("from", 1);
        if (fromType == 1 || fromType == 4) {
            removeAllActivities();
        }
        shouldStatusBarTransparent(true);
        ChatService.clearAllMessages();
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_new_login);
        setAppBarVisible(false);
        // The status bar is made transparent above, so on API 19+ the root gets extra top padding
        // equal to the bar's height. For example, 16 px of padding plus a 24 px bar gives 40 px.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View rl = findViewById(R.id.rl);
            rl.setPadding(rl.getPaddingLeft(),rl.getPaddingTop()+statusBarHeight,rl.getPaddingRight(),rl.getPaddingBottom());
        }
        View cancelView = findViewById(R.id.cancelView);
        // Every mode except 2 starts signed out: the access token is cleared and "logout" is
        // stored as true. Only mode 4 also offers a cancel view.
        if (fromType != 2) {
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout", true);
            if (fromType == 4) {
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setOnClickListener(this);
            }
        } else {
            // Guest mode (2) keeps the current token and always shows the cancel view.
            isGuest = true;
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        }
        // INVISIBLE rather than GONE keeps the space of the hidden options, so the rest of the
        // layout keeps its position.
        if (getResources().getBoolean(R.bool.new_company_login)){
            findViewById(R.id.moreLoginLl).setVisibility(View.INVISIBLE);
        }
        avatarIv = (ImageView) findViewById(R.id.avatarIv);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        moreLoginTv = (TextView) findViewById(R.id.moreLoginTv);
        // The "more" link is hidden only when both the Weibo and QQ keys are empty; a single
        // non-empty key keeps it.
        if (TextUtils.isEmpty(getString(R.string.weibo_key)) && TextUtils.isEmpty(getString(R.string.qq_key))) {
            moreLoginTv.setVisibility(View.GONE);
        }
        // Must run after mLinearLayout is found, because the waveform view is appended to it.
        setupVisualizerFxAndUI();
        weiboLoginBtn = (LoginButton) findViewById(R.id.weibo_btn);
        // Without a Weibo key no WeiBoLoginUtils is built, so weiBoLoginUtil stays null and
        // onDestroy skips it.
        if (TextUtils.isEmpty(getString(R.string.weibo_key))) {
            weiboLoginBtn.setVisibility(View.GONE);
        } else {
            weiBoLoginUtil = new WeiBoLoginUtils(this, weiboLoginBtn);
        }
        moreLoginTv.setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.wxLoginLl).setOnClickListener(this);
        findViewById(R.id.phoneLoginLl).setOnClickListener(this);

        // Avatar URL stored under "avatar_url". When it is empty, Glide isn't called and the image
        // view keeps its layout default.
        String avatarUrl = SharedPreferencesUtils.getString("avatar_url","");
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The image is requested at 71x71, cached on disk in all forms, and clipped by the
            // portrait mask drawable.
            Glide.with(this).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(avatarUrl, 71.0f, 71.0f))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(ContextCompat.getDrawable(this,R.drawable.profile_icon_portrait_bg))
                    .bitmapTransform(new MaskTransformation(this, R.drawable.profile_icon_portrait))
                    .into(avatarIv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreLoginTv:
                // Reveals the extra login row and hides the link, so the row can't be toggled
                // back.
                moreLoginTv.setVisibility(View.GONE);
                findViewById(R.id.moreLl).setVisibility(View.VISIBLE);
                break;
            case R.id.wxLoginLl:
                // The progress indicator appears before authorisation starts. The helper is kept
                // in a field so onDestroy can release it, while the request itself goes through
                // the shared WeixinShareUtils instance.
                showProgress();
                if (wechatLoginUtils == null) {
                    wechatLoginUtils = new WXLoginUtils(this);
                }
                WeixinShareUtils.getInstance().authToWx();

                break;
            case R.id.qqLogin:
            case R.id.qqLoginLl:
                // A new QQ helper is built on each tap and held so onDestroy can release it.
                qqLoginUtils = new QQLoginUtils();
                qqLoginUtils.LoginQQ(NewLoginActivity.this);
                break;
            case R.id.phoneLoginLl:
                Intent intent = new Intent(this, PhoneLoginOrBindPhoneActivity.class);
                // The current mode is forwarded to the phone screen, and its result comes back as
                // request 1103.
                intent.putExtra("from", fromType);
                startActivityForResult(intent, 1103);
                break;
            case R.id.cancelView:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1103:
                if (resultCode == Activity.RESULT_OK) {
                    // A null Intent leaves LoginName unchanged, but the WeChat step below still
                    // runs.
                    if (data != null)
                        LoginName = data.getStringExtra("phone");
                    // Replays a tap on the WeChat option so WeChat authorisation follows the phone
                    // step, with the phone available through getLoginName.
                    onClick(findViewById(R.id.wxLoginLl));
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK for request 101 closes this screen too; any other result keeps
                    // it open.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public String getLoginName() {
        return LoginName;
    }

    private void back() {
        if (fromType == 4) {
            // Mode 4 replays the guest login stored as JSON under "login_guest". With nothing
            // stored, the screen simply closes, as it does in every other mode.
            String result = SharedPreferencesUtils.getString("login_guest", null);
            if (!TextUtils.isEmpty(result)) {
                RegisterV2LoginGuestResponse apiResponse = MyGsonUtils.fromJson(result, RegisterV2LoginGuestResponse.class);
                if (loginUtils == null) {
                    loginUtils = new LoginUtil(this, fromType);
                }
                loginUtils.startGuestLogin(apiResponse, true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 初始化波形视图
     */
    private void setupVisualizerFxAndUI() {
        // 实例化
        mVisualizerView = new VisualizerView(this);
        mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(mVisualizerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The waveform animates only while the screen is in the foreground and stops again in
        // onPause.
        if (mVisualizerView != null) {
            mVisualizerView.startMove();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVisualizerView != null) {
            mVisualizerView.stopMove();
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper exists only if its flow was started, so each is released only when non-null.
        if (wechatLoginUtils != null)
            wechatLoginUtils.onDestroy();
        if (weiBoLoginUtil != null)
            weiBoLoginUtil.onDestroy();
        if (qqLoginUtils != null)
            qqLoginUtils.onDestroy();
        if(loginUtils!=null)
            loginUtils.onDestroy();
        super.onDestroy();
    }

}
