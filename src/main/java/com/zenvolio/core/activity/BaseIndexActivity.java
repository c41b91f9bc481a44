/*
 * Base for a tabbed home-screen activity. onCreate sets up styling, emoticons, the base layout and
 * a LocationManager, and asks for location and storage permissions on Android M and later. It then
 * calls showView, which reads the launching intent, inflates the main layout, wires the bottom tab
 * bar and may start two background tasks. A version check runs whenever the stored "date" differs
 * from today. A location fix is fetched only when no latitude is cached for the current user role;
 * it is uploaded and cached under keys ending in the role id. Tab selections are passed to
 * onClick.
 */
package com.zenvolio.core.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.update.AppVersion;
import com.zenvolio.core.network.restful.api.request.update.AppVersionCheckResponse;
import com.zenvolio.core.util.AppUpdateUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.style.StyleUtils;
import com.zenvolio.core.view.TabBottomTool;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseIndexActivity extends AppBarActivity implements TabBottomTool.OnItemSelect {

    /**
     * Kept across recreation through the "currentTabIndex" bundle key, written in
     * onSaveInstanceState and read back in onRestoreInstanceState.
     */
    protected int currentTabIndex;
    protected TabBottomTool tabBottomTool;
    protected Handler handler;
    protected LocationManager myLocationMgr;
    protected int defaultIndex;
    protected boolean isFromChattingPush;
    /**
     * Produces day-level strings such as "2024-03-05", so every launch on the same calendar day
     * compares equal against the stored "date" preference.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected List<InterestMenuItem> tabItems;
    protected List<InterestMenuItem> localTabItems;
    /**
     * Four slots, all null until something fills them; nothing in this class writes to them.
     */
    protected Integer[] bottomIndexArray = new Integer[4];

    protected Intent fromIt;
    /**
     * Stays 0 unless the launching intent carries an "action" extra.
     */
    protected int action;
    protected boolean isNewFriend;

    public boolean isNewFriend() {
        return isNewFriend;
    }

    public void setNewFriend(boolean newFriend) {
        isNewFriend = newFriend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When a main activity already exists and the launch came from "sourceSystemNotify", the
        // activity is told to finish; finish() only schedules closing, so the rest of onCreate
        // still runs.
        if(isContainsMainActivity()){
            if ("sourceSystemNotify".equals(getIntent().getStringExtra("from"))){
                finish();
            }
        }

        // The zoom-fade entry animation is used only when the company interest id is 1000 and the
        // current iid is something else.
        if (BaseUtils.getCompanyInterestId(this) == 1000 && BaseApplication.getCurrentIid() != 1000) {
            overridePendingTransition(R.anim.zoom_fade_in, android.R.anim.fade_out);
        }
        EmoticonUtils.unZipEmoticonPackage(BaseApplication.getContext());
        // Transparency and the base content view are set before super.onCreate, so they are
        // already in place when the superclass's setup runs.
        shouldStatusBarTransparent(true);
        this.setBaseContentView(R.layout.activity_base_main);
        super.onCreate(savedInstanceState);

        adjustAppBarBehindStatusBar();
        BaseApplication.setIsUseStyle(StyleUtils.hasStyle());
        handler = new Handler();
        myLocationMgr = new LocationManager();
        // After recreation, every back-stack entry is popped at once, so no earlier fragment
        // transactions remain on the stack.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
        // Runtime permission requests exist only from API 23; on older versions these permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            checkPermissions(needPermissions);
        }
        showView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentTabIndex = savedInstanceState.getInt("currentTabIndex");
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener from saveLocation does not keep firing after the
        // activity is gone.
        myLocationMgr.stopLocate();
        super.onDestroy();
    }

    protected void showView() {
        fromIt = getIntent();
        if (fromIt != null && fromIt.getExtras() != null && fromIt.getExtras().containsKey("from")) {
            // Only "sourceNotify" sets the chat-push flag; "sourceSystemNotify" is handled
            // separately in onCreate.
            if ("sourceNotify".equals(fromIt.getStringExtra("from"))) {
                isFromChattingPush = true;
            }
        }

        if (fromIt != null && fromIt.getExtras() != null && fromIt.getExtras().containsKey("action")) {
            action = fromIt.getIntExtra("action", 0);
        }
        // The bottom tab bar is looked up by id in showBottomTabs, so this layout must be inflated
        // first.
        this.setContentView(R.layout.activity_main);

        showBottomTabs();

        String time = simpleDateFormat.format(new Date());
        // If the stored date is "2024-03-04" and today is "2024-03-05", the check runs. The date
        // is saved only after a response that reports an update, so days without an update prompt
        // recheck on every showView.
        if (!time.equals(SharedPreferencesUtils.getString("date", ""))) {
            detectVersion(time);
        }

        // Example: for role id 42 the key is "lat42". The default of 0 means no fix has been
        // cached, so a stored positive latitude stops any further locating.
        if (BaseApplication.getCurrentUserRole(bindIid) != null
                && 0 == SharedPreferencesUtils.getFloat("lat" + BaseApplication.getCurrentUserRole(bindIid).getId(), 0)) {
            saveLocation();
        }

    }

    protected void showBottomTabs() {
        if (BaseApplication.getCurrentUserRole(bindIid) != null) {
            // Tabs come from the menu of the current role's interest; with no role the list stays
            // empty.
            tabItems = BaseApplication.getCurrentUserRole(bindIid).getInterest().getMenuInfo();
        } else {
            tabItems = new ArrayList<>();
        }
        localTabItems = new ArrayList<>();
        tabBottomTool = (TabBottomTool) findViewById(R.id.rgTab);
        tabBottomTool.setListner(this);
    }

    private void saveLocation() {
        myLocationMgr.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix is accepted only if it has an address with a non-empty city.
                if (location != null && location.hasAddr() && !TextUtils.isEmpty(location.getCity())) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    // Fixes with a zero or negative latitude or longitude are ignored, and
                    // locating continues until a later fix passes or onDestroy stops it.
                    if (lat > 0 && lng > 0) {
                        // Stopping before the upload keeps further callbacks from sending and
                        // caching the location again.
                        myLocationMgr.stopLocate();
                        commitLocation(lat, lng);
                        // Coordinates are cached as floats under "lng", "lat" and "location" keys
                        // ending in the role id, matching the "lat" check in showView.
                        SharedPreferencesUtils.put("lng" + BaseApplication.getCurrentUserRole(bindIid).getId(), (float) lng);
                        SharedPreferencesUtils.put("lat" + BaseApplication.getCurrentUserRole(bindIid).getId(), (float) lat);
                        SharedPreferencesUtils.put("location" + BaseApplication.getCurrentUserRole(bindIid).getId(), location.getCity());
                    }
                }
            }
        });
    }

    private void commitLocation(double lat, double lng) {
        // Guests skip only the upload; the caller still caches the fix locally.
        if (GuestUtils.isGuest()) {
            return;
        }
        ApiParam param = new ApiParam();
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.LBS_NEARBY_USERS_CREATE_URL);
        param.putParam("lat", String.valueOf(lat));
        param.putParam("lng", String.valueOf(lng));

        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {

                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        });
        executeRequest(request, false);

    }

    private void detectVersion(final String time) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(AppVersionCheckResponse.class);
        param.setUrl(Url.APP_VERSION_CHECK_URL);
        param.putParam("appName", BaseUtils.getApplicationName(this));

        ApiRequest request = new ApiRequest(param, new MyResponseListener<AppVersionCheckResponse>(this) {
            @Override
            public void onResponse(final AppVersionCheckResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.isUpdate()) {
                    final AppVersion version = response.getAppNewVersion();
                    // When the flag is false, today's date is saved at once, so the prompt will
                    // not show again today. When it is true, the date is saved only if the user
                    // chooses to update; declining closes the activity and the prompt returns on
                    // the next launch.
                    if (!response.isFlag()) {
                        SharedPreferencesUtils.put("date", time);
                    }
                    // A one-element final array lets the button listeners below refer to the
                    // dialog, which is assigned on the next line.
                    final TextDialog[] textWithButtonsDialog = new TextDialog[1];
                    textWithButtonsDialog[0] = new TextDialog();
                    textWithButtonsDialog[0].create(BaseIndexActivity.this);
                    textWithButtonsDialog[0].setTitle(version.getDescription());
                    textWithButtonsDialog[0].setHead("版本更新");
                    // The first button dismisses the dialog; under the flag it also finishes the
                    // activity.
                    textWithButtonsDialog[0].addButton("以后更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textWithButtonsDialog[0].dismiss();
                            if (response.isFlag()) {
                                BaseIndexActivity.this.finish();
                            }
                        }
                    });
                    textWithButtonsDialog[0].addButton("立即更新", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (response.isFlag()) {
                                SharedPreferencesUtils.put("date", time);
                            }
                            // Starts the download from the version's URL and tells the user that
                            // progress appears in the notification bar.
                            AppUpdateUtils.getsInstance().download(version.getDownload());
                            textWithButtonsDialog[0].dismiss();
                            BaseUtils.showToast(BaseIndexActivity.this, "版本正在下载，请在通知栏查看进度.");
                        }
                    });
                    // Under the flag, tapping outside cannot dismiss the dialog, and Back closes
                    // the activity instead of returning to it.
                    if (response.isFlag()) {
                        textWithButtonsDialog[0].setCanceledOnTouchOutside(false);
                        textWithButtonsDialog[0].setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Checking that the repeat count is 0 acts only on the first Back
                                // event. Returning false lets normal key handling carry on
                                // afterwards.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    textWithButtonsDialog[0].dismiss();
                                    BaseIndexActivity.this.finish();
                                }
                                return false;
                            }
                        });
                    }

                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

        });
        executeRequest(request, false);
    }

    @Override
    public void onItemSelectListener(TabBottomTool.TabChildView view) {
        // The tapped tab view is passed to onClick, so tab selection follows the same path as
        // ordinary clicks.
        onClick(view);
    }

    public TabBottomTool getTabBottomTool() {
        return tabBottomTool;
    }
}
