/*
 * Shows a launch splash image, can follow it with a start-up advertisement, and then hands over to
 * IndexActivity. onCreate sets the countdown, loads the splash from an optional file path, sends
 * the ad request and posts a delayed check. The request's listener only records the ad in startAd
 * and hasAd; the delayed check decides whether to show it. While the ad shows, a Timer ticks each
 * second and a main-thread Handler updates the skip label. Leaving goes through go(), from the
 * delayed check or a tap, and isClick keeps the check from leaving a second time.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.StartAd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.start.StartAdResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageFlashActivity extends AppBarActivity {

    /**
     * Runs on the main thread, where tvTime may be touched. Each message 1 lowers leftTime but
     * clamps it at 1, so the label never reaches zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                leftTime--;
                if (leftTime <= 0) {
                    leftTime = 1;
                }
                tvTime.setText("跳过 " + leftTime);
            }
        }
    };

    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread, so it only posts message 1 and leaves the view update to
     * handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    private View rlAd;
    private ImageView ivAd;
    private TextView tvTime;
    private StartAd startAd;
    /**
     * Cleared by the first delayed check when it shows the ad, so the next check goes on to
     * go(false).
     */
    private boolean hasAd;
    /**
     * Set before go() on either tap, so the pending delayed check does not call go() again.
     */
    private boolean isClick;
    private int leftTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bindIid == 3079L) {
            leftTime = 5;
        } else {
            leftTime = 4;
        }
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_image_flash);
        setFitsSystemWindows(false);
        setAppBarVisible(false);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        String path = getIntent().getStringExtra("extra_image_path");
        if (path != null) {
            Glide.with(this)
                    .load(new File(path))
                    .centerCrop()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder_transition);
        }

        rlAd = findViewById(R.id.rlAd);
        rlAd.setOnClickListener(this);
        ivAd = (ImageView) findViewById(R.id.ivAd);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setText("跳过 " + leftTime);
        tvTime.setOnClickListener(this);

        getAd();

        startMainActivityDelayed();
    }

    private void getAd() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AD_GET);
        param.setResponseClazz(StartAdResponse.class);
        param.putParam("iid", bindIid);
        executeRequest(new ApiRequest(param, new MyResponseListener<StartAdResponse>(this) {
            @Override
            public void onResponse(StartAdResponse response) {
                super.onResponse(response);
                // Only a successful response with a non-empty image counts as an ad. If it arrives
                // after the first delay has passed, no ad is shown.
                if (response.isSuccess()) {
                    if (response.getData() != null && !TextUtils.isEmpty(response.getData().getImage())) {
                        hasAd = true;
                        startAd = response.getData();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Empty: Back is ignored, so the screen is left only through go().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Starts IndexActivity only when a session looks usable. A guest needs just an access token;
     * an account also needs no logout flag, a stored username and a non-zero role id. finish()
     * runs in every case, so this can end without any new screen.
     */
    private void go(boolean isAd) {
        setResult(RESULT_OK);
        if (GuestUtils.isGuest()) {// 游客模式的话就有登录
            if (!TextUtils.isEmpty(AppApplication.getAccessToken())) {
                startIndexActivity();
            }
        } else {
            if (!SharedPreferencesUtils.getBoolean("logout", false)
                    && SharedPreferencesUtils.getString("login_username", null) != null
                    && SharedPreferencesUtils.getLong("current_role_id", 0) != 0
                    && !TextUtils.isEmpty(AppApplication.getAccessToken())) {
                startIndexActivity();
            }
        }

        if (isAd) {
            // Reached only from a tap on the ad, which is visible only after startAd was set; its
            // proto JSON is parsed into an OperateAction for ProtocolHandleManager.
            ProtocolHandleManager.handleEvent(this, MyGsonUtils.gson.fromJson(startAd.getProto(), OperateAction.class));
        }
        finish();
    }

    /**
     * Waits extra_duration ms (1000 by default, 3000 from StartActivity). If an ad is ready, it
     * clears hasAd, re-posts itself and shows the ad, so the next run leaves. With 3000 the splash
     * lasts 3 s and an ad adds 3 s more.
     */
    private void startMainActivityDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasAd) {
                    if (!isClick) {
                        go(false);
                    }
                    return;
                }

                hasAd = false;

                startMainActivityDelayed();
                showAd();
            }
        }, getIntent().getLongExtra("extra_duration", 1000L));
    }

    private void showAd() {
        if (!isFinishing()) {
            rlAd.setVisibility(View.VISIBLE);

            // Asks for an image as wide as the screen and 1.5 times as tall, rounded: a 1080-pixel
            // width gives 1080 x 1620.
            Glide.with(this).load(BaseUtils.transformImageUrl(startAd.getImage(),
                    DeviceUtils.getScreenWidth(),
                    (int) (DeviceUtils.getScreenWidth() * 1.5 + 0.5)))
                    .fitCenter()
                    .into(ivAd);

            // The first tick comes after 800 ms, then one each second. With leftTime 5 and a 3000
            // ms period, the label shows 4, 3 and 2 before leaving.
            timer.scheduleAtFixedRate(timerTask, 800, 1000L);
        }
    }

    private void startIndexActivity() {
        final long userId = AppApplication.getUserId_2();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        // Also needs a non-zero user id, a current role for bindIid and a non-empty role list;
        // otherwise nothing is started.
        if (userId != 0 && userRole != null) {
            List<UserRole> roles = AppApplication.getUserRoleList();
            if (roles != null && roles.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlAd) {
            isClick = true;
            go(true);
        } else if (v.getId() == R.id.tvTime) {
            isClick = true;
            go(false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
    }
}
