/*
 * Keeps location tracking running during an activity by running a GpsUtils worker on its own
 * thread for the whole life of the service. Clients bind, get the instance through LoactionBinder
 * and pass a Handler with blackHandler, then drive GpsUtils through the start, marker start,
 * pause, resume and clear calls. Starting also shows an ongoing foreground notification that opens
 * MainRunActivity. onDestroy releases GpsUtils, drops the notification and interrupts the thread.
 */
package com.zenvolio.app.module.map.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.NotificationUtils;

import java.util.List;

/**
 * 运动中的保活service
 */
public class LocationService extends Service {
    /**
     * Every binding client gets the same binder, and getService returns this service instance
     * directly.
     */
    private final IBinder mBinder = new LoactionBinder();
    private NotificationManager mNM;
    private GpsUtils mGpsUtils; //GPS定位帮助类，定位所需方法
    private Thread loactionThread;
    private static boolean isServiceRunning = false;

    public class LoactionBinder extends Binder {
        /**
         * 公开getService()
         *
         * @return
         */
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;

    }

    /**
     * set the handler to gpsutils
     *
     * @param handler
     */
    public void blackHandler(Handler handler) {
        // There is no null check here, so this relies on onCreate having already created
        // mGpsUtils.
        mGpsUtils.setmHandler(handler);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNM = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        mGpsUtils = new GpsUtils();
        // GpsUtils runs as a Runnable on a dedicated max-priority thread from creation on. The
        // later calls only change its state through setters.
        loactionThread = new Thread(mGpsUtils);
        loactionThread.setPriority(Thread.MAX_PRIORITY);
        loactionThread.start();
        LogUtils.e("LocationService", "onCreate");
    }

    public void startLoactionService() {
        showNotification();
        if (mGpsUtils != null) {
            // A file name of zero or less means none has been set yet, so a new one is made from
            // the current time truncated to whole seconds; for example, 1700000123456 becomes
            // 1700000123000. A name that already exists is kept.
            if (mGpsUtils.getFileName() <= 0) {
                long name = System.currentTimeMillis() / 1000 * 1000;
                mGpsUtils.setFileName(name);
            }
            mGpsUtils.setStart(true);
        }

    }

    public void startLoactionMarkerService() {
        showNotification();
        if (mGpsUtils != null) {
            if (mGpsUtils.getFileName() <= 0) {
                long name = System.currentTimeMillis() / 1000 * 1000;
                mGpsUtils.setFileName(name);
            }
            // Same preparation as startLoactionService, except that it calls setMarkerStart
            // instead of setStart(true).
            mGpsUtils.setMarkerStart();
        }

    }

    /**
     * start the gpsutils,get the lon and lat
     */
    public void onStartLoactionService() {
        // Resumes without showing the notification or assigning a file name, so both come from an
        // earlier start call.
        if (mGpsUtils != null) {
            mGpsUtils.setStart(true);
        }
    }

    /**
     * get the gpsutils
     */
    public GpsUtils getmGpsUtils() {
        return this.mGpsUtils;
    }

    /**
     * pause the gpsutils service
     */
    public void pausmLoactionService() {
        if (mGpsUtils != null) {
            mGpsUtils.setStart(false);
        }
    }

    /**
     * stop the gpsutils service
     */
    public void stopLoactionService() {
        if (mGpsUtils != null) {
            // Only clears the GpsUtils data. The service, its thread and the notification remain
            // until the service is destroyed.
            mGpsUtils.clearData();
        }
    }

    /**
     * Show a notification while this service is running.
     */
    private void showNotification() {
        CharSequence text = getText(R.string.app_name);
        Intent intent = new Intent(this, MainRunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call refreshes the same pending
        // intent instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the icon, scrolling text and timestamp
        NotificationCompat.Builder normalNotification = new NotificationCompat.Builder(this);
        normalNotification.setContentTitle(text)
                .setContentText(getText(R.string.lbs_notification))
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setTicker(getText(R.string.lbs_notification));

        Notification notification = normalNotification.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.defaults = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        // The id of the R.string.cycling resource serves as the notification id, so repeated start
        // calls update a single notification.
        startForeground(R.string.cycling, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGpsUtils != null) {
            mGpsUtils.onDestroy();
        }
        // Passing true also removes the notification.
        stopForeground(true);
        if (loactionThread != null) {
            loactionThread.interrupt();
        }
    }

    /**
     * 如果Service被终止
     * 当资源允许情况下，重启service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and later, the service briefly enters the foreground with a NotificationUtils
        // notification and leaves it at once, which removes that notification. START_STICKY asks
        // the system to recreate the service after it is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationUtils(this).getNormalNotification();
            startForeground(1, notification);
            stopForeground(true);
        }
        return START_STICKY;
    }

    /**
     * notify the service run
     *
     * @param context
     */
    public static void startLoactionService(Context context) {
        //判断服务是否已经开启
        ActivityManager am = (ActivityManager) AppApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if ("com.zenvolio.app.module.map.service.LoactionService".equals(info.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        // Starts the service by intent, with the action string set, only when no running service
        // matched the class name above.
        if (!isServiceRunning) {
            //开启服务
            Intent intent = new Intent(context, LocationService.class);
            intent.setAction("com.zenvolio.app.location");
            context.startService(intent);
        }
    }

    /**
     * 运动结束关闭service
     * @param context
     */
    public static void stopLoactionService(Context context) {
        //停止定位服务
        Intent serviceIntent = new Intent(context, LocationService.class);
        serviceIntent.setAction("com.zenvolio.app.location");
        // stopService ends a started service, but the service stays alive while clients are still
        // bound to it.
        context.stopService(serviceIntent);
    }
}
