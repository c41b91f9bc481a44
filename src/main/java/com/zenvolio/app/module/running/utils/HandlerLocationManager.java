/*
 * Records one run by combining a periodic location client with a one-second timer. While the
 * status is RUNNING, each new distinct fix adds its distance to the total, joins the in-memory
 * point list and is appended to a temp file named by the run's start time. Every tenth timer tick
 * the totals are saved to a database history record. The constructor restores an unfinished run
 * from that record and its file. Callers drive the phases through setStatus and get updates
 * through LocationCallListener. The static CurrentLocation holds the last accepted fix for
 * distance and duplicate checks.
 */
package com.zenvolio.app.module.running.utils;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.running.bean.CurrentLocation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HandlerLocationManager {
    private final String TAG = getClass().getSimpleName();

    /**
     * Non-null only while the timer is counting; pausing shuts it down and nulls it so the next
     * RUNNING can make a new one.
     */
    private ScheduledExecutorService mCountExec;

    /**
     * The same list instance is passed to the listener, so later adds and clears are visible
     * through the listener's reference.
     */
    private List<LatLng> allPoints = new ArrayList<LatLng>();

    // 当前骑行的时间
    private long cyclingTime;

    /**
     * The sum of DistanceUtil results between accepted fixes, in metres.
     */
    private double totalDistance;

    /**
     * The last location type reported to the listener; 0 until a first report.
     */
    private int locType;

    /**
     * Set to true when the constructor finds an unfinished run whose temp file still exists and
     * restores it.
     */
    private boolean isKill = false;

    /**
     * Read by the location callback, which only accumulates points while this is LOCATION_RUNNING.
     */
    private LOCATION_STATUS status;

    private LocationClient mLocClient;
    private LocationListener myListener = new LocationListener();

    private LocationCallListener listener;

    /**
     * The run's start in epoch milliseconds. It also serves as the record id and the temp file
     * name; 0 or less means nothing was restored.
     */
    private long startRunTime;

    private String gpsStatus = "正在搜索gps";

    /**
     * Kept across saves, so each save writes the same record object.
     */
    private CycHistoryInfo runHistoryInfo;

    /**
     * Restore is tried first; if nothing valid comes back, a fresh start time is stamped and saved
     * at once. CurrentLocation is zeroed afterwards, which also clears the last point a restore
     * loaded, so the first new fix adds no distance.
     */
    public HandlerLocationManager(){
        queryRunTrack();
        if (startRunTime <= 0) {
            startRunTime = System.currentTimeMillis();
            saveOrUpdateRunTrack();
        }
        CurrentLocation.locationType = 0;
        CurrentLocation.locTime = 0;
        CurrentLocation.latitude = 0;
        CurrentLocation.longitude = 0;
    }

    /**
     * The status is stored before acting on it, so the location callback sees the new phase. PAUSE
     * stops only the timer, so fixes keep arriving and update the GPS type but are not recorded.
     * STOP tears down everything, including the stored record and files.
     */
    public void setStatus(LOCATION_STATUS status){
        this.status = status;
        switch (status) {
            case LOCATION_INIT:
                // Checking isStarted keeps a second client from being created while one is
                // running.
                if (mLocClient == null || !mLocClient.isStarted()) {
                    startLocClient();
                }
                break;
            case LOCATION_RUNNING:
                startTime();
                if (mLocClient == null || !mLocClient.isStarted()) {
                    startLocClient();
                }
                break;
            case LOCATION_PAUSE:
                stopTime();
                break;
            case LOCATION_STOP:
                stopLocClient();
                break;
        }
    }

    /**
     * Replays the current state at once, so a newly attached screen shows the elapsed time, the
     * distance (with speed 0), the points and the GPS type without waiting for the next tick or
     * fix.
     */
    public void setListener(LocationCallListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onRunTimeBack(cyclingTime);
            listener.onReceiveLocation(totalDistance,0, allPoints);
            listener.onGpsStatus(locType);
        }
    }

    public boolean isKill() {
        return isKill;
    }

    /**
     * The null check keeps repeated RUNNING calls from stacking timers. The initial delay of 0
     * means the first 1000 ms is added as soon as counting starts. Ticks run on the executor
     * thread.
     */
    private void startTime() {
        if (mCountExec == null) {
            mCountExec = Executors.newSingleThreadScheduledExecutor();
            mCountExec.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    cyclingTime += 1000;
                    // Saves happen whenever the count lands on a multiple of 10000 ms: a run
                    // restored at 13000 saves at 20000, 30000 and so on.
                    if (cyclingTime % 10000 == 0) {
                        saveOrUpdateRunTrack();
                    }

                    if (listener != null) {
                        listener.onRunTimeBack(cyclingTime);
                    }
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The totals are saved before shutdown, so the paused time is persisted even though it falls
     * between ten-second saves.
     */
    private void stopTime() {
        saveOrUpdateRunTrack();
        if (mCountExec != null) {
            mCountExec.shutdown();
            mCountExec = null;
        }
    }

    /**
     * Each call builds a new client with GPS-first, high-accuracy, bd09ll fixes every 3000 ms. The
     * listener is registered before start, so the first fix is not missed.
     */
    private void startLocClient() {
        mLocClient = new LocationClient(AppApplication.getContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(LocationClientOption.GpsFirst);//设置gps优先
        option.setOpenGps(true);//打开gps
        option.setIsNeedAddress(false);//设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 3000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        mLocClient.setLocOption(option);

        mLocClient.start();
    }

    /**
     * stopTime saves the record first, then the client is unregistered and stopped, and onDestroy
     * deletes that record and the temp files.
     */
    private void stopLocClient() {
        stopTime();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
            mLocClient = null;
        }
        onDestroy();
    }

    /**
     * 检索最近一次没保存的骑行轨迹
     */
    private void queryRunTrack(){
        runHistoryInfo = DBCycHistoryManager.getInstance().queryHistory();
        if (runHistoryInfo != null) {
            startRunTime = runHistoryInfo.getRecordId();
            if (startRunTime <= 0) {
                return;
            }
            File file = new File(FileSaveDir.RUN_TEMP + startRunTime);
            if (file != null && file.exists()) {
                isKill = true;
                analysisData(file);
                totalDistance = runHistoryInfo.getTDist();
                cyclingTime = runHistoryInfo.getTTime();
            } else {
                startRunTime = 0;
            }
        }
    }

    /**
     * 保存数据
     */
    public void saveOrUpdateRunTrack(){
        if (runHistoryInfo == null) {
            runHistoryInfo = new CycHistoryInfo();
        }
        runHistoryInfo.setRecordId(startRunTime);
        runHistoryInfo.setRid(BaseApplication.getCurrentUserRole(
                BaseApplication.getCurrentIid()).getId());
        runHistoryInfo.setTDist((float) totalDistance);
        runHistoryInfo.setMaxSpeed(0);
        runHistoryInfo.setAveSpeed(0);
        runHistoryInfo.setTTime(cyclingTime);
        runHistoryInfo.setEndTime(10000);
        runHistoryInfo.setUpLoad(false);
        DBCycHistoryManager.getInstance().saveHistory(runHistoryInfo);
    }

    /**
     * 删除记录
     */
    public void delRunTrack(){
        DBCycHistoryManager.getInstance().delTrackHistory(startRunTime);
    }

    /**
     * 读取本地保存的位置信息
     *
     */
    public boolean analysisData(File file) {
        boolean isOk = true;
        long tempTime = 0;
        if (file != null && file.exists()) {
            allPoints.clear();
            try {
                FileReader reader = new FileReader(file);
                BufferedReader br = new BufferedReader(reader);
                String str = null;
                while ((str = br.readLine()) != null) {
                    if (!TextUtils.isEmpty(str)) {
                        String[] temArr = str.split(",");
                        if (temArr == null || temArr.length != 3) {
                            continue;
                        }
                        double latitude = CommonUtil.getStringToDouble(temArr[0]);
                        double longitude = CommonUtil.getStringToDouble(temArr[1]);
                        if (CommonUtil.isZeroPoint(latitude, longitude)) {
                            continue;
                        }
                        LatLng tempPoint = new LatLng(latitude, longitude);
                        tempTime = CommonUtil.getStringToLong(temArr[2]);
                        allPoints.add(tempPoint);
                        LogUtils.e(TAG, tempPoint.toString());
                    }
                }
            } catch (FileNotFoundException e) {
                isOk = false;
                e.printStackTrace();
            } catch (IOException e) {
                isOk = false;
                e.printStackTrace();
            }
        } else {
            isOk = false;
        }
        if (isOk) {
            if (allPoints.size() > 0){
                CurrentLocation.locationType = 0;
                CurrentLocation.locTime = tempTime;
                CurrentLocation.latitude = allPoints.get(allPoints.size() - 1).latitude;
                CurrentLocation.longitude = allPoints.get(allPoints.size() - 1).longitude;
            }
        }
        return isOk;
    }

    public long getStartRunTime() {
        return startRunTime;
    }

    /**
     * Deletes the record for this start time, the whole temp directory and the in-memory points,
     * which also empties the list the listener holds.
     */
    public void onDestroy() {
        delRunTrack();
        delRunFile();
        allPoints.clear();
    }

    /**
     * 保存轨迹坐标
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param time      时间
     */
    public void writePoint(double latitude, double longitude, long time) {
        // The directory is created first, because RandomAccessFile cannot create missing parent
        // directories.
        File temF = new File(FileSaveDir.RUN_TEMP);
        if (temF != null && !temF.exists()) {
            // 先创建轨迹文件夹
            temF.mkdirs();
        }
        RandomAccessFile fras = null;
        try {
            // Seeking to the current length appends. The newline goes only before later points, so
            // the first line is not blank. Locale.US keeps a '.' decimal separator, since a ','
            // decimal would break the three-field split in analysisData.
            fras = new RandomAccessFile(FileSaveDir.RUN_TEMP + startRunTime, "rw");
            long length = fras.length();
            fras.seek(length);
            fras.writeBytes(String.format(Locale.US, length == 0 ? "%f,%f,%d" : "\n%f,%f,%d", latitude,
                    longitude, time));
            fras.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除临时存放的轨迹文件夹中得文件
     */
    public void delRunFile() {
        File file = new File(FileSaveDir.RUN_TEMP);
        if (file != null && file.exists()) {
            deleteAllFile(file);
        }
    }

    /**
     * 删除目录下的所有文件
     *
     * @param f
     */
    public void deleteAllFile(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                f.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteAllFile(files[i]);
            }
            f.delete();
        }
    }

    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Zero coordinates are treated as no fix and dropped before anything else.
            if (CommonUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                return;
            }
            int tempType = location.getLocType();
            LogUtils.e(TAG, "tempType:" + tempType + " lat:" + location.getLatitude() + " lng:" +
                    location.getLongitude() + " speed:" + location.getSpeed());
            // locType changes only while a listener is attached, so a type seen with no listener
            // is reported again after one attaches.
            if (listener != null && locType != tempType) {
                locType = tempType;
                if (locType == BDLocation.TypeGpsLocation) {
                    listener.onGpsStatus(locType);
                } else {
                    listener.onGpsStatus(locType);
                }
            }
            // A fix identical to the last accepted one is dropped, so it adds no duplicate point
            // or file line.
            if (CommonUtil.isEqualPoint(CurrentLocation.latitude, CurrentLocation.longitude,
                    location.getLatitude(), location.getLongitude())) {
                return;
            }

            double distance = 0;
            if (status == LOCATION_STATUS.LOCATION_RUNNING) {
                // With no previous point (after a reset) the first fix adds 0. The distance is
                // measured before CurrentLocation is overwritten.
                if (!CommonUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude)) {
                    distance = DistanceUtil.getDistance(
                            new LatLng(CurrentLocation.latitude, CurrentLocation.longitude),
                            new LatLng(location.getLatitude(), location.getLongitude()));
                }
                long temTime = CommonUtil.toTimeStamp(location.getTime());
                if (listener != null) {
                    listener.onCurrentLocation(location.getLatitude(),location.getLongitude());
                }
                totalDistance += distance;
                CurrentLocation.locationType = tempType;
                CurrentLocation.locTime = temTime;
                CurrentLocation.latitude = location.getLatitude();
                CurrentLocation.longitude = location.getLongitude();
                allPoints.add(new LatLng(CurrentLocation.latitude,
                        CurrentLocation.longitude));
                if (listener != null) {
                    listener.onReceiveLocation(totalDistance,location.getSpeed(), allPoints);
                }
                // Each accepted fix is written to the temp file, which is what the constructor
                // reloads after a restart.
                writePoint(CurrentLocation.latitude, CurrentLocation.longitude,
                        CurrentLocation.locTime);
            }
            LogUtils.e(TAG, "lat:" + CurrentLocation.latitude + " lng:" +
                    CurrentLocation.longitude + " time:" + location.getTime());
        }
    }

    /**
     * Callbacks come from the timer thread, the location client or setListener's caller, so
     * implementations must switch threads themselves before touching views.
     */
    public interface LocationCallListener {
        void onRunTimeBack(long time);

        void onGpsStatus(int type);

        void onReceiveLocation(double distance, double curSpeed, List<LatLng> allPoints);

        void onCurrentLocation(double lat, double lng);
    }

    public enum LOCATION_STATUS {
        LOCATION_INIT,
        LOCATION_RUNNING,
        LOCATION_PAUSE,
        LOCATION_STOP
    }
}
