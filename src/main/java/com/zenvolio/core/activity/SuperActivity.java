/*
 * Gives every screen a common frame: onCreate inflates a base layout, and the overridden
 * setContentView puts the screen's own layout into its content container beside a progress
 * overlay. A static list records open activities in creation order for the stack helpers; network
 * requests and upload tasks are tagged with the activity and cancelled in onDestroy;
 * checkPermissions asks only for missing permissions and reports through permissionsResult.
 * setBaseContentView, shouldStatusBarTransparent and setKitkatStatusBarTintColor only take effect
 * when called before super.onCreate.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.uploaddownload.UploadDownloadManager;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.index.IndexManager;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: a base layout with the app bar (R.id.topView, shown by AppBarActivity), the
 * content container and a progress overlay; the activity stack; permission requests; and the
 * network requests and upload tasks tied to the activity's lifetime.
 */
public class SuperActivity extends AppCompatActivity implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {
    /**
     * Only permission results carrying this code reach permissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x99;
    /**
     * Shared by all instances, oldest first: onCreate appends and onDestroy removes, so index 0 is
     * the bottom of the stack and the last entry the newest.
     */
    private static final List<Activity> activityStack = new ArrayList<>();

    protected final String TAG = this.getClass().getSimpleName();
    /**
     * 当前界面绑定的圈子id，默认为当前圈子（初始为清单中的 Company_InterestId）
     */
    protected long bindIid;
    protected LayoutInflater layoutInflater;
    /**
     * 内容容器，setContentView 的布局放在其中
     */
    protected View contentView;
    /**
     * setContentView 设置的布局
     */
    protected View rootView;
    /**
     * Read once in onCreate; when true it takes precedence over status bar tinting.
     */
    protected boolean shouldStatusBarTransparent;
    protected String[] needPermissions;
    /**
     * 以游客身份打开（如游客升级登录）
     */
    public boolean isGuest;

    /**
     * onCreate looks up contentContainer, progressContainer and progressTv in this layout, so any
     * replacement must define all three.
     */
    private int baseLayoutResId = R.layout.activity_super;
    private View progressContainer;
    private TextView progressTv;
    private boolean kitkatStatusBarTint = true;
    /**
     * 0 means not set, and onCreate then picks a default colour by bindIid.
     */
    private int kitkatStatusBarTintColor;
    protected boolean changeStatusBar;
    protected boolean noPermissionExit;
    private boolean clickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindIid is taken before anything else, so subclasses can read it as soon as their
        // super.onCreate returns; setBindIid can change it later.
        bindIid = BaseApplication.getCurrentIid();
        super.onCreate(savedInstanceState);
        activityStack.add(this);
        layoutInflater = LayoutInflater.from(this);
        // Calls the parent's setContentView because this class's own version puts layouts inside
        // contentView, which is only looked up on the next line.
        super.setContentView(baseLayoutResId);
        contentView = findViewById(R.id.contentContainer);
        progressContainer = findViewById(R.id.progressContainer);
        progressTv = (TextView) findViewById(R.id.progressTv);

        if (kitkatStatusBarTintColor == 0) {
            kitkatStatusBarTintColor = getResources().getColor(bindIid == 1000 ? R.color.appbar_color : R.color.blue);
        }
        // On KitKat and later a transparent status bar wins over tinting; below Lollipop the tint
        // call only stores the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (shouldStatusBarTransparent) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (kitkatStatusBarTint) {
                changeKitkatStatusBarTintColor(kitkatStatusBarTintColor);
            }
        }
        if (bindIid == 1000) {
            // Keeps the result of the light-mode call for isChangeStatusBar.
            changeStatusBar = Eyes.setStatusBarLightMode(this);
        }
    }

    /**
     * 在 super.onCreate 之前调用，替换基础布局（须含相同的 id）
     */
    public void setBaseContentView(int layoutResId) {
        baseLayoutResId = layoutResId;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates against the container without attaching, so the layout's root keeps its layout
        // params when the View form adds it.
        setContentView(layoutInflater.inflate(layoutResID, (ViewGroup) contentView, false));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup container = (ViewGroup) contentView;
        // Any previous content is removed, so the container holds exactly one screen layout,
        // tracked in rootView.
        container.removeAllViews();
        rootView = view;
        container.addView(view);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * @return 内容容器
     */
    public ViewGroup getContentView() {
        return (ViewGroup) contentView;
    }

    /**
     * false 时整个界面不响应触摸（如等待地图加载、切换角色时）
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not clickable the event is reported as handled and no view receives it.
        return !clickable || super.dispatchTouchEvent(ev);
    }

    /**
     * 评论被删除后的回调，需要更新评论数等的界面覆盖
     */
    public void deleteComment() {
    }

    public long getBindIid() {
        return bindIid;
    }

    public void setBindIid(long bindIid) {
        this.bindIid = bindIid;
    }

    // ---------------- 网络请求与进度 ----------------

    public void executeRequest(GsonRequest request, boolean isShowProgressDialog) {
        // Tags the request with this activity, the same object onDestroy passes to
        // cancelPendingRequests, and passes the current role id for bindIid, or 0 with no role.
        // The overlay is shown here but never hidden here.
        if (isShowProgressDialog)
            showProgress();
        if (BaseApplication.getCurrentUserRole(getBindIid()) != null) {
            RequestManager.addToRequestQueue(request, this, BaseApplication.getCurrentUserRole(getBindIid()).getId());
        } else {
            RequestManager.addToRequestQueue(request, this, 0L);
        }
    }

    public void executeRequest(GsonRequest request) {
        executeRequest(request, true);
    }

    public void executeRequest(GsonRequest request, Object tag, boolean isShowProgressDialog) {
        if (isShowProgressDialog)
            showProgress();
        // Same as above, but the request carries the caller's tag instead of this activity.
        RequestManager.addToRequestQueue(request, tag, BaseApplication.getCurrentUserRole(getBindIid()) != null
                ? BaseApplication.getCurrentUserRole(getBindIid()).getId() : 0L);
    }

    public void showProgress() {
        // The plain overlay hides its text line; showProgressTitle shows it with the given text.
        progressTv.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void showProgressTitle(String title) {
        progressTv.setText(title);
        progressTv.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void showProgressPercent(String percent) {
        showProgressTitle(percent);
    }

    public void dismissProgress() {
        // Does nothing before onCreate has found the overlay.
        if (progressContainer != null)
            progressContainer.setVisibility(View.GONE);
    }

    public View getProgressContainer() {
        return progressContainer;
    }

    public void cancelTaskOnDestroy(OSSAsyncTask task) {
        // Both forms register the task under this activity; onDestroy hands the same activity to
        // UploadDownloadManager.cancelRequest.
        UploadDownloadManager.putRequestToMap(this, task);
    }

    public void cancelTaskOnDestroy(Callback.Cancelable cancelable) {
        UploadDownloadManager.putRequestToMap(this, cancelable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在后台时被挤下线，回到前台再提示
        if (SharedPreferencesUtils.getBoolean("is_login_on_other_device", false)) {
            // Clearing the flag before opening the alert means only the first screen resumed
            // afterwards shows it.
            SharedPreferencesUtils.put("is_login_on_other_device", false);
            startActivity(new Intent(this, LogoutAlertActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests and tasks are cancelled and the stack entry removed before the base
        // class tears down.
        RequestManager.cancelPendingRequests(this);
        UploadDownloadManager.cancelRequest(this);
        activityStack.remove(this);
        super.onDestroy();
    }

    // ---------------- 状态栏 ----------------

    /**
     * 在 super.onCreate 之前调用：内容延伸到透明状态栏下
     */
    public void shouldStatusBarTransparent(boolean transparent) {
        shouldStatusBarTransparent = transparent;
    }

    /**
     * 是否给状态栏着色（默认是）
     */
    public void shouldKitkatStatusBarTint(boolean tint) {
        kitkatStatusBarTint = tint;
    }

    public void setKitkatStatusBarTintColor(int color) {
        // Only stores the colour; onCreate applies it when set beforehand, otherwise
        // changeKitkatStatusBarTintColor must be used.
        kitkatStatusBarTintColor = color;
    }

    public void changeKitkatStatusBarTintColor(int color) {
        kitkatStatusBarTintColor = color;
        // Below Lollipop the colour is only stored, since setStatusBarColor is not available
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 状态栏文字能否改为深色
     */
    public boolean isChangeStatusBar() {
        return changeStatusBar;
    }

    public void setFitsSystemWindows(boolean fitSystemWindows) {
        // The first child of android.R.id.content is the base layout from onCreate;
        // requestApplyInsets has the window insets dispatched again so the changed setting is
        // honoured.
        View base = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (base != null) {
            base.setFitsSystemWindows(fitSystemWindows);
            ViewCompat.requestApplyInsets(base);
        }
    }

    public void hideStatusBarAndNavigationBar() {
        // Lays content under both bars and hides them; with IMMERSIVE_STICKY a swipe shows the
        // bars briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // ---------------- 权限 ----------------

    /**
     * 请求尚未授予的权限，结果回调 permissionsResult
     */
    public void checkPermissions(String... permissions) {
        List<String> denied = findDeniedPermissions(permissions);
        // With nothing missing, including an empty argument list, permissionsResult(true) runs at
        // once; otherwise only the missing permissions are requested and the answer arrives
        // through onRequestPermissionsResult.
        if (denied.isEmpty()) {
            permissionsResult(true);
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    public List<String> findDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        // A null array counts as nothing missing.
        if (permissions == null) return denied;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * @return true 全部已授予
     */
    public boolean checkDeniedPermission(String... permissions) {
        return findDeniedPermissions(permissions).isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array counts as not granted, as does any single refusal.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            permissionsResult(allGranted);
        }
    }

    protected void permissionsResult(boolean isAllGranted) {
    }

    /**
     * 功能因缺少权限而失败时由使用方调用，子类可再次申请
     */
    public void noPermissionBack() {
    }

    // ---------------- 界面栈 ----------------

    public void removeAllActivities() {
        // Works on a copy so the loop is unaffected when finished activities remove themselves in
        // onDestroy; the caller stays open.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != this) activity.finish();
        }
    }

    public void removeAllActivitiesExceptTopOne() {
        List<Activity> list = new ArrayList<>(activityStack);
        // Finishes all but the newest: with A, B, C open, A and B finish.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }

    public void removeAllActivitiesExceptTopBottomOne() {
        List<Activity> list = new ArrayList<>(activityStack);
        // Keeps the oldest and the newest: with A, B, C, D open, B and C finish; with two or fewer
        // open nothing finishes.
        for (int i = 1; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }

    public boolean isContainsMainActivity() {
        Class<?> index = IndexManager.getClazz();
        for (Activity activity : activityStack) {
            // Looks for another open instance of the class from IndexManager; false when that
            // class is null.
            if (activity != this && index != null && index.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 栈底（最先打开的）界面的类名
     */
    public String getActivityClass() {
        // Empty string when no activity is open.
        return activityStack.isEmpty() ? "" : activityStack.get(0).getClass().getSimpleName();
    }

    // ---------------- 事件 ----------------

    @Override
    public void onClick(View v) {
    }

    /**
     * These default handlers do nothing and return false, leaving long clicks and touches
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
