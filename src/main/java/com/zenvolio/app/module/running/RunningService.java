/*
 * Keeps run tracking alive as a foreground service whose HandlerLocationManager status follows
 * start commands: init on create, running or pause from the status extra, stop on destroy. Bound
 * clients reach the service through RunBinder to set a location listener, which unbinding clears.
 * A receiver registered in onCreate acquires a partial wake lock and brings the run screen forward
 * when the screen turns off, and releases the lock when the screen turns on or the user unlocks.
 * The static helpers start the service with a status or stop it.
 */
package com.zenvolio.app.module.running;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.activity.MainSportRunActivity;
import com.zenvolio.app.module.running.utils.HandlerLocationManager;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.NotificationUtils;

public class RunningService extends Service {

    private final String TAG = getClass().getSimpleName();

    private final RunBinder iBinder = new RunBinder();

    private HandlerLocationManager locationManager;

    private int notificationId = 100;

    /**
     * Guards registerReceiver and unregisterPowerReceiver so the receiver is registered at most
     * once and only unregistered while registered.
     */
    private boolean isRegisterReceiver;                     // 广播接收者注册状态
    private TrackReceiver trackReceiver = null;             // 广播接收器
    private PowerManager.WakeLock wakeLock = null;          // 电源锁
    private PowerManager powerManager = null;               // 电源管理

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取电源管理器对象
        powerManager = (PowerManager) AppApplication.getContext().getSystemService(Context.POWER_SERVICE);
        // powerManager must be assigned before registerReceiver below, because that method uses it
        // to create the wake lock.
        locationManager = new HandlerLocationManager();
        locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_INIT);

        registerReceiver();
        showNotification();
        LogUtils.e(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start command on API 26+. It enters the foreground under id 1 and at
        // once leaves it, removing that notification, then re-enters it with the ongoing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationUtils notificationUtils = new NotificationUtils(this);
            startForeground(1,notificationUtils.getNormalNotification());
            stopForeground(true);
            showNotification();
        }
        LogUtils.e(TAG, "onStartCommand" + startId);
        // Status 1 sets running and 2 sets pause; any other value, including 0 from a missing int,
        // changes nothing. For example, startLocationService(ctx, 2) pauses tracking.
        if (intent != null && intent.hasExtra("status")) {
            int status = intent.getIntExtra("status", 0);
            if (status > 0 && locationManager != null) {
                if (status == 1) {
                    locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_RUNNING);
                } else if (status == 2) {
                    locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_PAUSE);
                }
            }
        } else {
            if (locationManager != null) {
                locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_RUNNING);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        unregisterPowerReceiver();
        if (locationManager != null) {
            locationManager.setStatus(HandlerLocationManager.LOCATION_STATUS.LOCATION_STOP);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the listener stops the location manager from calling back into a client that
        // has unbound.
        setLocationCallListener(null);
        return super.onUnbind(intent);
    }

    public void setLocationCallListener(HandlerLocationManager.LocationCallListener listener) {
        if (locationManager != null) locationManager.setListener(listener);
    }

    public boolean isKill() {
        // locationManager is assigned in onCreate, so the false here, and the 0 in getStartTime,
        // appear only before creation.
        if (locationManager != null) {
            return locationManager.isKill();
        }
        return false;
    }

    private void showNotification() {
        CharSequence text = getText(R.string.app_name);
        Intent notificationIntent = new Intent(this, MainSportRunActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentTitle(text)
                .setContentText(getText(R.string.lbs_notification))
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setTicker(getText(R.string.lbs_notification));
        Notification notification = builder.build();
        // Ongoing plus no-clear keeps the user from swiping the notification away while tracking
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.defaults = 34;
        // Calling startForeground again with the same id replaces the existing notification
        // instead of adding a second one.
        startForeground(notificationId, notification);
    }

    public static void startLocationService(Context context, int status) {
        Intent startIntent = new Intent(context, RunningService.class);
        startIntent.setAction("com.zenvolio.app.running");
        startIntent.putExtra("status", status);
        context.startService(startIntent);
    }

    public static void stopLocationService(Context context) {
        Intent startIntent = new Intent(context, RunningService.class);
        startIntent.setAction("com.zenvolio.app.running");
        context.stopService(startIntent);
    }

    public class RunBinder extends Binder {

        public RunningService getService() {
            return RunningService.this;
        }
    }

    private void registerReceiver() {
        if (isRegisterReceiver) {
            return;
        }

        // The wake lock and receiver are built once and reused across registrations; both share
        // the same lock instance.
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (trackReceiver == null) {
            trackReceiver = new TrackReceiver(wakeLock);
        }

        /**
         * 注册广播
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The highest priority asks for this receiver to get ordered broadcasts for these actions
        // before lower-priority receivers.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(trackReceiver, filter);
        isRegisterReceiver = true;
    }

    private void unregisterPowerReceiver() {
        if (!isRegisterReceiver) {
            return;
        }

        /**
         * 注销广播
         */
        unregisterReceiver(trackReceiver);
        isRegisterReceiver = false;
    }

    class TrackReceiver extends BroadcastReceiver {

        private PowerManager.WakeLock wakeLock = null;

        public TrackReceiver(PowerManager.WakeLock wakeLock) {
            this.wakeLock = wakeLock;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Checking isHeld keeps acquire and release paired, so the lock's reference count
                // never goes above one.
                if (wakeLock != null && !wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                Intent intentNew = new Intent(context, MainSportRunActivity.class);
                intentNew.putExtra("ACTION_SCREEN_OFF", true);
                // NEW_TASK is required because a receiver's context is not an Activity and cannot
                // otherwise start one.
                intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNew);
                LogUtils.e(TAG, "Intent.ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                LogUtils.e(TAG, "Intent.ACTION_SCREEN_ON" + "Intent.ACTION_USER_PRESENT");
            } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
                // statusCode defaults to 0 and statusMessage may be null when the broadcast lacks
                // those extras; the values are only printed.
                int statusCode = intent.getIntExtra("statusCode", 0);
                String statusMessage = intent.getStringExtra("statusMessage");
                System.out.println(String.format("GPS status, statusCode:%d, statusMessage:%s", statusCode, statusMessage));
            }

        }

    }

    public long getStartTime() {
        if (locationManager != null) {
            return locationManager.getStartRunTime();
        }
        return 0;
    }
}
