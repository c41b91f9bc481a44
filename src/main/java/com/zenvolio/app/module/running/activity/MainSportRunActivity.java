/*
 * Drives the running screen: it binds to RunningService, receives distance, speed, elapsed time,
 * GPS status and position through the location callbacks, and shows them on the main panel and on
 * a Baidu map panel that the GPS icon opens. The callbacks only store values in fields and post a
 * message code to BackHandler, which writes the text views on the main thread. Start and pause are
 * recorded in the is_run_started flag of mapUtil.trackConf and switch the service between two
 * modes, with slide animations between the run and pause buttons. Holding the pause ring ends the
 * run through back(): short runs ask to discard, longer ones upload the track points, post a
 * summary to the server and open MapPathActivity.
 */
package com.zenvolio.app.module.running.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.AddPointsResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.view.CircularProgressDrawable;
import com.zenvolio.app.module.running.RunningService;
import com.zenvolio.app.module.running.bean.CurrentLocation;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.CommonUtil;
import com.zenvolio.app.module.running.utils.HandlerLocationManager;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.module.running.view.DrawLockScreen;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for three sources: back() from the pause ring drawable, the location
 * callbacks set on RunningService, and unlockBack() and movePercent() from the lock overlay.
 */
public class MainSportRunActivity extends AppBarActivity
        implements CircularProgressDrawable.BackListener,
        HandlerLocationManager.LocationCallListener,
        DrawLockScreen.UnLockListener {
    private final float zoomLevel = 19;

    private BackHandler handler;
    private TextView print_log;
    private TextView run_time;
    private TextView now_speed;
    private TextView distance;

    private TextView mapRunStartTimeTv;
    private TextView mapRunDistanceTv;
    private TextView mapRunSpeedTv;
    private TextView mapRunTimeTv;
    private TextView mapRunCalorieTv;

    private TextView runCalorieTv;

    private MapView mapView;
    private View mapView_layout;

    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    /**
     * Latest values pushed by the service callbacks. Each is written before a message is posted,
     * and BackHandler reads the field when the message runs, so the screen shows whatever value is
     * current at that moment.
     */
    private double lat;
    private double lng;
    private double speed;
    /**
     * Divided by 1000 for display and compared with 50 in back(); for example 3250 is shown from
     * 3.25 before formatting.
     */
    private double totalDistance;
    /**
     * Elapsed run time in milliseconds as given to onRunTimeBack; divided by 1000 for the timespan
     * sent to the server.
     */
    private long cyclingTime;
    private long startTime;

    private View pauseLl;//暂停
    private ImageView stopIv;//暂停按钮
    /**
     * Built lazily by initPauseRecord on the first pause. startSport treats null as "the pause
     * panel was never shown" and then skips the slide-back animation.
     */
    private CircularProgressDrawable drawable;

    private ImageView runIv;//开始
    private ImageView start_btn;
    private ImageView gps_visible;
    private ImageView lock_img;

    private Animation lToRMAnimation;//从左到右动画
    private Animation lToRPAnimation;
    private Animation rToLMAnimation;//从右到左动画
    private Animation rToLPAnimation;

    private MapUtil mapUtil = null;
    private DrawLockScreen lockScreen;

    /**
     * Last value from onGpsStatus; used for the GPS icon state and the debug line.
     */
    private int gpsStatus;

    private RunningService mService;

    private Vibrator vibrator;

    /**
     * True only while a bind request is pending. It is set before bindService() and cleared in
     * both connection callbacks, so onCreate followed by onResume issues one bind, not two.
     */
    private boolean bindService;

    /**
     * Result of the latest uploadPoints call; the add-points callback reads it to choose between
     * posting the record and uploading again.
     */
    private boolean isUpLoadFinish = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RunningService.RunBinder binder = (RunningService.RunBinder) service;
            mService = binder.getService();
            // Registers this activity so the service's distance, time and GPS updates arrive in
            // the callbacks below.
            mService.setLocationCallListener(MainSportRunActivity.this);
            // The start time comes from the service, so a re-created activity shows the same start
            // and reads the same temp file name in uploadTrack.
            startTime = mService.getStartTime();
            mapRunStartTimeTv.setText(TimeUtils.format_Time(startTime));
            // The service's isKill() result decides whether the UI is restored in the paused or
            // running state; either path also calls startLocationService with its mode.
            if (mService.isKill()) {
                pauseSport();
            } else {
                startSport();
            }
            LogUtils.e("MainSportRunActivity", "ServiceConnection");
            bindService=false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            bindService=false;
        }
    };

    /**
     * Guarded by the bindService flag; BIND_AUTO_CREATE creates the service if it is not running
     * yet.
     */
    private void bindLocationService() {
        if (!bindService) {
            bindService = true;
            bindService(new Intent(this, RunningService.class),
                    mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
        }
    }

    /**
     * When the activity is brought back with the ACTION_SCREEN_OFF extra set to true,
     * LockScreenActivity is launched in a new task; any other intent is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("MainSportRunActivity", "ACTION_SCREEN_OFF...");
            if(intent.hasExtra("ACTION_SCREEN_OFF")&&intent.getBooleanExtra("ACTION_SCREEN_OFF",false)) {
                final Intent it = new Intent(this, LockScreenActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
    }

    private void unbindLocationService() {
            unbindService(mConnection);
    }

    /**
     * Order matters: initView must run before binding, because onServiceConnected writes
     * mapRunStartTimeTv and pauseSport/startSport use views, animations and mapUtil. The handler
     * is created here on the main thread, so its messages run there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        changeStatusBar= Eyes.setStatusBarLightMode(this);
        setAppBarVisible(false);
        setContentView(R.layout.activity_main_sport_run);

        initView();
        initVibrator();
        handler = new BackHandler();
        bindLocationService();
    }

    /**
     * On Android 6.0 and above, requests in one call every permission of the three that is not yet
     * granted, with request code 0; nothing is requested when all are granted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && isNeedRequestPermissions(permissions)) {
            String[] tempPermissions = new String[permissions.size()];
            permissions.toArray(tempPermissions);
            requestPermissions(tempPermissions, 0);
        }
    }

    /**
     * Re-registers this activity as listener each time it returns to the foreground. If the
     * service is not connected yet a bind is attempted, which the bindService flag turns into a
     * no-op while one is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapUtil.onResume();
        if (mService != null) {
            mService.setLocationCallListener(this);
        } else {
            bindLocationService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Saves the last map location through CommonUtil, stops any vibration, turns off the
     * my-location layer, clears map overlays and unbinds from the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtil.saveCurrentLocation(mapUtil);
        vibrator.cancel();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        unbindLocationService();
    }

    /**
     * Fills the given list as a side effect and reports whether anything was added.
     */
    private boolean isNeedRequestPermissions(List<String> permissions) {
        addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.READ_PHONE_STATE);
        return (permissions.size() > 0);
    }

    /**
     * Adds the permission only when it is not yet granted; below Android 6.0 nothing is added.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
        }
    }

    /**
     * Called by the pause ring through BackListener. Example: totalDistance 30 shows the discard
     * dialog, while 3250 starts the upload without asking.
     */
    @Override
    public void back() {
        if (totalDistance <= 50) {
            showAlert();
        } else {
            uploadTrack();
        }
    }

    /**
     * Uploads the points stored in the file named by RUN_TEMP plus startTime. Status 0 is success:
     * if that call did not report finished, uploadTrack runs again, so uploading repeats until
     * uploadPoints returns true, and only then is the summary posted. A non-zero status ends the
     * chain and shows the message as a toast.
     */
    private void uploadTrack(){
        if(mapUtil!=null){
            isUpLoadFinish=mapUtil.uploadPoints(new OnTrackListener() {
                @Override
                public void onAddPointsCallback(AddPointsResponse addPointsResponse) {
                    super.onAddPointsCallback(addPointsResponse);
                    if (addPointsResponse.getStatus() == 0) {
                        if(MainSportRunActivity.this.isUpLoadFinish){
                            recordTrackReqeuset(startTime,System.currentTimeMillis());
                        }else{
                            uploadTrack();
                        }
                    } else {
                        BaseUtils.showToast(MainSportRunActivity.this,addPointsResponse.getMessage());
                    }
                }
            }, new File(FileSaveDir.RUN_TEMP+startTime));
        }
    }

    /**
     * Posts the run summary with the role id of the current user for bindIid. The timespan is in
     * seconds: cyclingTime 125400 sends 125.
     */
    private void recordTrackReqeuset(final long startTime,final long endTime){
        ApiParam param=new ApiParam();
        param.putParam("startTime",startTime);
        param.putParam("endTime",endTime);
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("iid",bindIid);
        param.putParam("distance",totalDistance);
        param.putParam("timespan",cyclingTime/1000);
        param.setUrl(Url.RUNNING_ADD_TRACK);
        param.setResponseClazz(AbstractResponse.class);
        executeRequest(new ApiRequest(param,new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse response) {
                // Only on success: local track flags are cleared, the result screen is opened with
                // a TrackRecordBean under the key obj, the service is stopped, and this screen
                // finishes. A failed response leaves the screen as it was.
                if(response.isSuccess()){
                    Intent it = new Intent();
                    it.setClass(MainSportRunActivity.this, MapPathActivity.class);
                    TrackRecordBean bean=new TrackRecordBean();
                    bean.setStartTime(startTime);
                    bean.setEndTime(endTime);
                    bean.setDistance(totalDistance);
                    bean.setTimespan(cyclingTime/1000);
                    it.putExtra("obj",bean);
                    clearStatus();
                    startActivity(it);
                    RunningService.stopLocationService(MainSportRunActivity.this);
                    finish();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    /**
     * Resets the trace and gather flags both in mapUtil and in trackConf, then clears mapUtil; the
     * is_run_started key is left untouched.
     */
    private void clearStatus(){
        mapUtil.isTraceStarted = false;
        mapUtil.isGatherStarted = false;
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.remove("is_trace_started");
        editor.remove("is_gather_started");
        editor.apply();
        mapUtil.clear();
    }

    /**
     * Asks whether to cancel this run record. The no button only closes the dialog; the yes button
     * discards the run the same way a successful upload ends it, minus the result screen.
     */
    private void showAlert() {
        final TextDialog dialog = new TextDialog();
        dialog.create(this);
        dialog.setTitle("确定要取消这次跑步记录吗？");
        dialog.addButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearStatus();
                RunningService.stopLocationService(MainSportRunActivity.this);
                finish();
            }
        });
    }

    @Override
    public void movePercent(float percent) {

    }

    /**
     * Called by the lock overlay when it is unlocked; restores the three controls hidden by the
     * lock_img click.
     */
    @Override
    public void unlockBack() {
        lockScreen.setVisibility(View.GONE);

        start_btn.setVisibility(View.VISIBLE);
        lock_img.setVisibility(View.VISIBLE);
        gps_visible.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the service's callback; the map is moved and the path redrawn only when the shared
     * CurrentLocation is not the zero point, so no line is drawn before a first fix.
     */
    @Override
    public void onReceiveLocation(double totalDistance, double speed, List<LatLng> points) {
        this.totalDistance = totalDistance;
        this.speed = speed;
        if (handler != null) {
            if (mapUtil != null && !CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
                mapUtil.updateStatus(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), points, true);
            }
            handler.sendEmptyMessage(0x1101);
        }
    }

    /**
     * Feeds the debug coordinate line in print_log.
     */
    @Override
    public void onCurrentLocation(double lat, double lng) {
        this.lat=lat;
        this.lng=lng;
        handler.sendEmptyMessage(0x1104);
    }

    @Override
    public void onRunTimeBack(long time) {
        this.cyclingTime = time;
        if (handler != null) {
            handler.sendEmptyMessage(0x1102);
        }
    }

    @Override
    public void onGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
        if (handler != null) {
            handler.sendEmptyMessage(0x1103);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while the run screen is open
        lockScreen.getVisibility();
    }

    /**
     * The rootView padding grows by the status bar height because the status bar was made
     * transparent in onCreate; without it content would sit under the bar.
     */
    @SuppressLint("InlinedApi")
    private void initView() {
        View view=findViewById(R.id.rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = BaseUtils.getStatusBarHeight(this);
            view.setPadding(view.getPaddingLeft(),view.getPaddingTop()+height,view.getPaddingRight(),view.getPaddingBottom());
        }
        mapUtil = MapUtil.getInstance();
        lock_img = (ImageView) findViewById(R.id.lock_img);
        lock_img.setOnClickListener(this);
        lockScreen = (DrawLockScreen) findViewById(R.id.lock_screen);
        lockScreen.setListener(this);
        print_log = (TextView) findViewById(R.id.print_log);
        run_time = (TextView) findViewById(R.id.run_time);
        now_speed = (TextView) findViewById(R.id.now_speed);
        distance = (TextView) findViewById(R.id.distance);

        start_btn = (ImageView) findViewById(R.id.start_btn);
        runIv = (ImageView) findViewById(R.id.runIv);

        mapRunStartTimeTv = (TextView) findViewById(R.id.mapRunStartTimeTv);
        mapRunDistanceTv = (TextView) findViewById(R.id.mapRunDistanceTv);
        mapRunSpeedTv = (TextView) findViewById(R.id.mapRunSpeedTv);
        mapRunTimeTv = (TextView) findViewById(R.id.mapRunTimeTv);
        mapRunCalorieTv = (TextView) findViewById(R.id.mapRunCalorieTv);

        runCalorieTv = (TextView) findViewById(R.id.runCalorieTv);

        // One asset font is shared by all number fields on both panels.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/DINALTERNATE.otf");

        print_log.setTypeface(typeface);
        run_time.setTypeface(typeface);
        now_speed.setTypeface(typeface);
        distance.setTypeface(typeface);

        distance.getPaint().setFakeBoldText(true);

        mapRunStartTimeTv.setTypeface(typeface);
        mapRunDistanceTv.setTypeface(typeface);
        mapRunSpeedTv.setTypeface(typeface);
        mapRunTimeTv.setTypeface(typeface);
        mapRunCalorieTv.setTypeface(typeface);

        runCalorieTv.setTypeface(typeface);

        runIv.setOnClickListener(this);
        start_btn.setOnClickListener(this);
        initBaiduMap();
        initAnimation();
    }

    /**
     * The map panel starts hidden and is shown by the GPS icon; overlooking gestures are enabled
     * for the map.
     */
    private void initBaiduMap() {

        gps_visible = (ImageView) findViewById(R.id.gps_visible);
        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        mapView_layout = findViewById(R.id.mapView_layout);
        gps_visible.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);

        mapView_layout.setVisibility(View.GONE);

        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(true);

        mapUtil.init(mapView);
        mapUtil.setEntityConfig();
    }

    /**
     * Only the left-to-right minus animation has an end listener; it hides the pause panel and
     * shows start_btn once the slide back to the running state finishes.
     */
    private void initAnimation() {
        lToRMAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate_minus);
        lToRMAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pauseLl.setVisibility(View.GONE);
                start_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        lToRPAnimation = AnimationUtils.loadAnimation(this, R.anim.left_to_right_translate_positive);

        rToLMAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_translate_minus);
        rToLPAnimation = AnimationUtils.loadAnimation(this, R.anim.right_to_left_translate_positive);
    }

    /**
     * Returns at once after the first call, so the ring, its listener and the touch handler are
     * set up once.
     */
    private void initPauseRecord() {
        if (drawable != null) {
            return;
        }
        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(DeviceUtils.dip2px(5.5f))
                .setOutlineColor(getResources().getColor(android.R.color.transparent))
                .setRingColor(Color.parseColor("#ff9d9d"))
                .setCenterColor(getResources().getColor(android.R.color.holo_green_light))
                .create();
        drawable.setBack(this);
        pauseLl = findViewById(R.id.pauseLl);
        stopIv = (ImageView) findViewById(R.id.stopIv);
        stopIv.setImageDrawable(drawable);
        // Pressing starts the ring and lifting, cancelling or leaving stops it; the drawable
        // reports completion through back().
        stopIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopIv.setSelected(true);
                        drawable.start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        stopIv.setSelected(false);
                        drawable.stop();
                        break;
                }
                // Consuming every event keeps the gesture on this view, so the up or cancel event
                // that stops the ring is delivered here.
                return true;
            }
        });
    }

    private void initVibrator() {
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * Stores is_run_started as false, shows the pause panel with slide-in animations, hides start
     * and lock buttons, and switches the service to mode 2.
     */
    private void pauseSport() {
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.putBoolean("is_run_started", false);
        editor.apply();
        initPauseRecord();
        pauseLl.setVisibility(View.VISIBLE);
        runIv.startAnimation(rToLPAnimation);
        stopIv.startAnimation(lToRPAnimation);
        start_btn.setVisibility(View.GONE);
        lock_img.setVisibility(View.GONE);
        RunningService.startLocationService(MainSportRunActivity.this, 2);
    }

    /**
     * Stores is_run_started as true and switches the service to mode 1.
     */
    private void startSport() {
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        editor.putBoolean("is_run_started",true);
        editor.apply();
        // With no pause panel yet (first start) the start button is simply shown; otherwise the
        // buttons slide back.
        if (drawable != null) {
            runIv.startAnimation(lToRMAnimation);
            stopIv.startAnimation(rToLMAnimation);
        } else {
            start_btn.setVisibility(View.VISIBLE);
        }
        // The lock button is shown only when the lock overlay is not already up.
        if (lockScreen.getVisibility() == View.GONE) {
            lock_img.setVisibility(View.VISIBLE);
        } else {
            lock_img.setVisibility(View.GONE);
        }
        RunningService.startLocationService(MainSportRunActivity.this, 1);
    }

    /**
     * Routes taps for the start button, the map panel controls, the run button and the lock
     * button; other ids fall through untouched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn) {
            // A missing key counts as not started, so the first tap starts the run; a stored true
            // pauses it.
            if (mapUtil.trackConf.contains("is_run_started")&&mapUtil.trackConf.getBoolean("is_run_started",true)) {
                pauseSport();
            } else {
                startSport();
            }
        } else if (v.getId() == R.id.gps_visible) {
            if (mapView_layout.getVisibility() == View.GONE) {
                mapView_layout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.cancel) {
            if (mapView_layout.getVisibility() == View.VISIBLE) {
                mapView_layout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.current_position) {
            if (mapView_layout.getVisibility() == View.VISIBLE) {
                // Recenters only when the map panel is visible, at zoom 17 on the shared current
                // location.
                mapUtil.animateMapStatus(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), 17f);
            }
        } else if (v.getId() == R.id.runIv) {
            startSport();
        } else if (v.getId() == R.id.lock_img) {
            // Locking hides start, lock and GPS buttons; unlockBack shows them again.
            if (lockScreen.getVisibility() == View.GONE) {
                lockScreen.setVisibility(View.VISIBLE);
                start_btn.setVisibility(View.GONE);
                lock_img.setVisibility(View.GONE);
                gps_visible.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so every update below runs there. Codes: 0x1101
     * distance, speed and calories; 0x1102 elapsed time; 0x1103 GPS icon; 0x1104 debug line.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1101:
                    // Distance is shown divided by 1000: 3250 becomes 3.25 before BaseUtils
                    // formatting.
                    distance.setText(BaseUtils.getMainDouble((totalDistance) / 1000));
                    if (now_speed != null) {
                        now_speed.setText(BaseUtils.getMainDouble(speed));
                    }
                    mapRunDistanceTv.setText(BaseUtils.getMainDouble((totalDistance) / 1000));
                    mapRunSpeedTv.setText(BaseUtils.getMainDouble(speed) + " 公里/小时");
                    // Calories are derived from the distance after division by 1000, and the main
                    // panel copies the map panel's text so both always match.
                    mapRunCalorieTv.setText(String.valueOf(BaseUtils.getCal((totalDistance) / 1000)));
                    runCalorieTv.setText(mapRunCalorieTv.getText());
                    break;
                case 0x1102:
                    run_time.setText(BaseUtils.getRunTimeFormat(cyclingTime));
                    mapRunTimeTv.setText(BaseUtils.getRunTimeFormat(cyclingTime));
                    break;
                case 0x1103:
                    // 61 is the location type reported for a GPS fix
                    if (gpsStatus == 61) {
                        gps_visible.setSelected(true);
                    } else {
                        gps_visible.setSelected(false);
                    }
                    break;
                case 0x1104:
                    // Debug line with the latest coordinates and GPS status.
                    print_log.setText("LAT:"+lat+"  LNG:"+lng+" gpsStatus:"+gpsStatus);
                    break;
            }
        }
    }

}
