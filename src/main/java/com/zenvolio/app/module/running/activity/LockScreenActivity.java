/*
 * Displays live running stats over the lock screen while a run continues in RunningService. The
 * activity binds to the service and registers itself as its location listener. The service then
 * reports distance and speed, elapsed time and GPS status through the callbacks. Each callback
 * stores its value in a field and posts a message code to BackHandler, which updates the matching
 * views. Sliding the DrawLockScreen view fades the layout, and completing the slide opens
 * MainSportRunActivity and closes this screen.
 */
package com.zenvolio.app.module.running.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.module.running.RunningService;
import com.zenvolio.app.module.running.utils.HandlerLocationManager;
import com.zenvolio.app.module.running.view.DrawLockScreen;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class LockScreenActivity extends FragmentActivity implements HandlerLocationManager.LocationCallListener, DrawLockScreen.UnLockListener {

    private TextView distance, now_speed, run_time, runCalorieTv;
    private LinearLayout mSildingFinishLayout;
    private ImageView gps_visible;
    private DrawLockScreen lockScreen;
    private RunningService mService;
    /**
     * True only while a bind request is pending. It is set when the request goes out and cleared
     * once the connection succeeds or drops.
     */
    private boolean bindService;

    private double speed;
    private double totalDistance;
    private long cyclingTime;
    private int gpsStatus;
    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper,
     * where views may be touched.
     */
    private BackHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        LogUtils.e("LockScreenActivity", "onCreate");
        // These flags let the window appear over the keyguard and, where the keyguard allows,
        // dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mSildingFinishLayout = (LinearLayout) findViewById(R.id.sildingFinishLayout);
        handler = new BackHandler();
        init();
        bindLocationService();
    }

    private void init() {
        // On KitKat and later the status bar height is added to the top padding. For example, a
        // top padding of 10 px and a 24 px status bar give 34 px, so the content starts below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            mSildingFinishLayout.setPadding(mSildingFinishLayout.getPaddingLeft(),
                    mSildingFinishLayout.getPaddingTop() + statusBarHeight,
                    mSildingFinishLayout.getPaddingRight(),
                    mSildingFinishLayout.getPaddingBottom());
        }
        gps_visible = (ImageView) findViewById(R.id.gps_visible);
        runCalorieTv = (TextView) findViewById(R.id.runCalorieTv);
        lockScreen = (DrawLockScreen) findViewById(R.id.lock_screen);
        lockScreen.setListener(this);
        run_time = (TextView) findViewById(R.id.run_time);
        now_speed = (TextView) findViewById(R.id.now_speed);
        distance = (TextView) findViewById(R.id.distance);
    }

    @Override
    public void unlockBack() {
        Intent intent = new Intent();
        intent.setClass(this, MainSportRunActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void movePercent(float percent) {
        // The view reports how far the slide has moved, and that value is used directly as the
        // layout's alpha.
        mSildingFinishLayout.setAlpha(percent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mService != null) {
            // Registers this activity again as the listener in case another screen took the
            // service's listener while this one was paused. If the service is not connected yet,
            // another bind is attempted, which the pending flag limits to one request.
            mService.setLocationCallListener(this);
        } else {
            bindLocationService();
        }

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            mService = ((RunningService.RunBinder) binder).getService();
            mService.setLocationCallListener(LockScreenActivity.this);
            LogUtils.e("LockScreenActivity", "ServiceConnection");
            // Cleared after connecting, so a later disconnect and onResume can bind again.
            bindService = false;

        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            bindService = false;
        }
    };

    private void bindLocationService() {
        if (!bindService) {
            bindService = true;
            bindService(new Intent(this, RunningService.class),
                    mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);

        }
    }


    private void unbindLocationService() {
        unbindService(mConnection);

    }

    @Override
    protected void onDestroy() {
        unbindLocationService();
        if(handler!=null) {
            // Drops pending stat updates before the views are released, so the handler does not
            // set text on a destroyed screen.
            handler.removeMessages(0x1102);
            handler.removeMessages(0x1101);
        }
        super.onDestroy();

    }

    @Override
    public void onReceiveLocation(double allDistance, double speed, List<LatLng> currentPosition) {
        // The fields are written before the message is posted, so the handler reads values at
        // least as new as this callback's.
        this.speed = speed;
        this.totalDistance = allDistance;
        if(handler!=null){
            handler.sendEmptyMessage(0x1101);
        }

    }

    @Override
    public void onRunTimeBack(long cyclingTime) {
        this.cyclingTime = cyclingTime;
        if(handler!=null){
            handler.sendEmptyMessage(0x1102);
        }
    }

    @Override
    public void onCurrentLocation(double lantitude, double longtitude) {
    }

    @Override
    public void onGpsStatus(int state) {
        this.gpsStatus = state;
        if(handler!=null){
            handler.sendEmptyMessage(0x1103);
        }

    }

    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1101:
                    // totalDistance is in meters and is shown in kilometers. For example, 2500
                    // becomes 2.5 before formatting, and the calorie figure is computed from the
                    // same kilometer value.
                    distance.setText(BaseUtils.getMainDouble(totalDistance / 1000));
                    now_speed.setText(BaseUtils.getMainDouble(speed));
                    runCalorieTv.setText(String.valueOf(BaseUtils.getCal(totalDistance / 1000)));
                    break;
                case 0x1102:
                    run_time.setText(BaseUtils.getRunTimeFormat(cyclingTime));
                    break;
                case 0x1103:
                    // The icon is selected only when the service reports status 61; any other
                    // value clears it.
                    if (gpsStatus == 61) {
                        gps_visible.setSelected(true);
                    } else {
                        gps_visible.setSelected(false);
                    }
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {

    }


}
