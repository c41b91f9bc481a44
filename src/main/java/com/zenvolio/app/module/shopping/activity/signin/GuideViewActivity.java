/*
 * Shows an intro screen where a box image scales in, then the first stored history account's
 * avatar, then the user name slides in, after which a handler auto-scrolls the content. The seller
 * and buyer buttons open the matching login screen for a result, and a RESULT_OK reply closes this
 * screen. The "from" extra, kept in typeFrom, controls the flow. Any value but 2 signs the app out
 * on entry, and 2 or 3 shows a cancel view. With 3, cancel or back restores a guest session saved
 * as JSON under "login_guest" on a background task, then opens IndexActivity or finishes.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

/**
 * 引导页面
 */
public class GuideViewActivity extends AppBarActivity {

    /**
     * Its measured height minus the scroll view's height decides whether there is any content left
     * to auto-scroll.
     */
    private View animationLayout;
    /**
     * Message 1 drives the auto-scroll. Each message scrolls 6 pixels and reschedules itself after
     * 8 ms, but only while the position is nonzero after the step and the content is taller than
     * the viewport.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && animationLayout.getMeasuredHeight() - scrollView.getHeight() > 0) {
                scrollView.scrollBy(0, 6);
                if (scrollView.getScrollY() != 0) {
                    sendEmptyMessageDelayed(1, 8);
                }
            }
        }
    };
    private TextView tvUserName;
    private CircleImageView imgAvatar;
    private ScrollView scrollView;
    /**
     * Taken from the "from" extra, defaulting to 0. Values 2 and 3 change sign-out, the cancel
     * view, the value forwarded to login screens and back handling.
     */
    private int typeFrom;
    /**
     * Stays null until a guest restore starts. onBackPressed skips the default handling once it is
     * set, and onDestroy cancels it.
     */
    private AsyncTask loginProfileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because it also decides whether removeAllActivities runs
        // first.
        typeFrom = getIntent().getIntExtra("from", 0);
        if (typeFrom != 2) {
            removeAllActivities();
        }
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_guid_view);
        // Unless opened with from=2, entering this screen signs out: the access token is cleared
        // and the "logout" flag is stored.
        if (typeFrom != 2) {
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout", true);
        }
        initView();
    }

    private void initView() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        DisplayMetrics metrics = BaseUtils.getScreenInfo(this);
        // Forces the root layout to the full screen height so the content fills exactly one screen
        // inside the scroll view.
        rootLayout.getLayoutParams().height = metrics.heightPixels;

        tvUserName = (TextView) findViewById(R.id.userName);
        tvUserName.getPaint().setFakeBoldText(true);

        TextView sellerBtn = (TextView) findViewById(R.id.seller_btn);
        sellerBtn.setOnClickListener(this);
        TextView buyerBtn = (TextView) findViewById(R.id.buyer_btn);
        buyerBtn.setOnClickListener(this);
        animationLayout = findViewById(R.id.antiom_layout);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        ImageView imgBox = (ImageView) findViewById(R.id.box_out);
        imgAvatar = (CircleImageView) findViewById(R.id.avatar);

        // Only from=2 or from=3 can cancel out of this screen, so only they show the cancel view.
        if (typeFrom == 2 || typeFrom == 3) {
            View canelTextView = findViewById(R.id.canelTextView);
            canelTextView.setVisibility(View.VISIBLE);
            canelTextView.setOnClickListener(this);
            // The status bar was made transparent before super.onCreate, so on KitKat and later
            // the cancel view's top margin grows by the status bar height to sit below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int height = BaseUtils.getStatusBarHeight(this);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canelTextView.getLayoutParams();
                lp.topMargin += height;
                canelTextView.setLayoutParams(lp);
            }
        }

        // Loads the first returned account's image, resized to 90x90 and circle-cropped. With no
        // accounts the avatar view is left as it is.
        List<HistoryAccount> accounts = HAHandler.likeQueryAccount("");
        if (accounts != null && accounts.size() > 0) {
            Glide.with(this).load(BaseUtils.transformImageUrl(accounts.get(0).getUserImg(), 90, 90))
                    .placeholder(R.drawable.placeholder_me_avatar)
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(imgAvatar);
        }

        String userName = SharedPreferencesUtils.getString("login_nickname", "");
        // An empty or missing nickname falls back to the app name.
        if (TextUtils.isEmpty(userName)) {
            tvUserName.setText(getString(R.string.app_name));
        } else {
            tvUserName.setText(userName);
        }
        // Starts the animation chain: box scale, then avatar scale, then name slide, then
        // auto-scroll.
        imgBox.setVisibility(View.VISIBLE);
        scaleAnimation(imgBox);
        // Consuming every touch stops the user from scrolling, so only the handler's scrollBy
        // calls move the content.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //禁止scrollview滚动
                return true;
            }
        });
    }

    private void updateAvatar() {
        tvUserName.setVisibility(View.VISIBLE);
        slideView(tvUserName);
    }

    /**
     * One listener serves both steps. The box's end starts the avatar's scale, and any other
     * view's end moves on to the name slide.
     */
    private void scaleAnimation(final View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.guide_scale_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getId() == R.id.box_out) {
                    // The box animation is cleared before the avatar is shown and the same scale
                    // animation is started on it.
                    view.clearAnimation();
                    imgAvatar.setVisibility(View.VISIBLE);
                    scaleAnimation(imgAvatar);
                } else {
                    updateAvatar();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(anim);
    }

    /**
     * The only link from the animations to the scroll loop: the first scroll message is posted 10
     * ms after the slide ends.
     */
    public void slideView(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.guide_translate_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(1, 10);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seller_btn:
                Intent sIntent = new Intent(this, ShopKeeperLoginActivity.class);
                // The value forwarded is shifted by one step. If this screen came with from=2 the
                // login screen gets 3, otherwise it gets 2, for example 0 becomes 2.
                if (typeFrom == 2) {
                    sIntent.putExtra("from", 3);
                } else {
                    sIntent.putExtra("from", 2);
                }
                // 4353 is the request code that onActivityResult matches for both login screens.
                startActivityForResult(sIntent, 4353);
                break;
            case R.id.buyer_btn:
                Intent bIntent = new Intent(this, BuyerLoginActivity.class);
                if (typeFrom == 2) {
                    bIntent.putExtra("from", 3);
                } else {
                    bIntent.putExtra("from", 2);
                }
                startActivityForResult(bIntent, 4353);
                break;
            case R.id.canelTextView:
                backEvent();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login closes this screen. A cancelled login leaves the guide showing.
        if (requestCode == 4353) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Stores the discovery type and user id on the calling thread, then resolves the current role
     * in the background.
     */
    private void initGuestData(final RegisterV2LoginGuestResponse response) {
        SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());

        final String accessToken = response.getAccessToken();
        AppApplication.setUserId(BaseUtils.opinionNullMold(response.getUid()));
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(accessToken);
                UserRole currentUserRole = null;
                // With no cached roles, the response's roles and avatars are stored and the role
                // whose id equals lastUsedRole is picked. Otherwise the current role is looked up
                // by company interest id.
                if (AppApplication.getUserRoleList().size() == 0) {
                    AppApplication.setUserRoleList(response.getRoles());
                    AppApplication.setAvatars(response.getAvatars());

                    for (UserRole userRole : response.getRoles()) {
                        if (userRole.getId() == response.getLastUsedRole()) {
                            currentUserRole = userRole;
                            break;
                        }
                    }
                }else{
                    currentUserRole = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(GuideViewActivity.this));
                }

                // A null return means a role was found and saved. A non-null return, the
                // response's roles, means none matched.
                if(currentUserRole != null){
                    AppApplication.setCurrentUserRole(currentUserRole);
                    if(!TextUtils.isEmpty(currentUserRole.getImgPath())) {
                        SharedPreferencesUtils.put("avatar_url",
                                currentUserRole.getImgPath());
                    }

                    // Updates the history account stored under the saved login username with the
                    // role's image path, so the guide avatar matches next time.
                    HAHandler.updateAccount(
                            SharedPreferencesUtils.getString("login_username", null),
                            currentUserRole.getImgPath());
                    SharedPreferencesUtils.put("login_nickname", currentUserRole.getNickname());
                    return null;
                }else{
                    return response.getRoles();
                }
            }

            @Override
            protected void onPostExecute(List<UserRole> userRoles) {
                // If a role was resolved, opens the main screen. Otherwise this screen just
                // closes.
                if(userRoles == null){
                    toMainActivity();
                }else {
                    finish();
                }
            }
        };
        BaseUtils.executeAsyncTask(loginProfileTask);
    }

    private void toMainActivity() {
        // Marks first login as done, returns RESULT_OK to any caller, opens IndexActivity and
        // closes the guide.
        SharedPreferencesUtils.put("first_login", false);
        setResult(RESULT_OK);
        startActivity(new Intent(GuideViewActivity.this, IndexActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // backEvent runs first; the default back handling is skipped once a guest restore has started.
        backEvent();
        if (loginProfileTask == null) {
            super.onBackPressed();
        }
    }

    private void backEvent(){
        // Only from=3 tries to restore the guest session saved before login. Every other case
        // simply finishes.
        if(typeFrom == 3){
            String beforeLogin = SharedPreferencesUtils.getString("login_guest", null);
            if(!TextUtils.isEmpty(beforeLogin)){
                // Rebuilds the saved guest login response from its JSON and replays it through
                // initGuestData.
                initGuestData(MyGsonUtils.fromJson(beforeLogin, RegisterV2LoginGuestResponse.class));
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending scroll messages so the handler stops scrolling views of a destroyed
        // activity. Any running guest restore is cancelled with interruption allowed.
        handler.removeMessages(1);
        if(loginProfileTask != null){
            loginProfileTask.cancel(true);
        }
    }
}
