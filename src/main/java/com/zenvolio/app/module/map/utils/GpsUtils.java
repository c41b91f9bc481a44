/*
 * Records a ride from a stream of location fixes. A Baidu LocationClient delivers a fix about once
 * a second to MyLocationListenner, which drops jumpy points, stores the fix and, while recording
 * is started, wakes run() through lock. run() blocks in an endless loop, so a caller gives it a
 * thread of its own; it turns each pair of consecutive points into distance, speed, stored route
 * points and automatic pauses through operationLocation. A scheduled timer adds riding time and
 * saves a history row every ten seconds, and an Android GPS status listener tracks satellite fix
 * quality in status. The expected order is setFileName, setStart(true), then onDestroy.
 */
package com.zenvolio.app.module.map.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GpsUtils implements Runnable {

    /**
     * Message codes sent to mHandler: NOTIGY_GPS_UPDATE when status changes or a handler is
     * attached, NOTIGY_TIME_UPDATE on every timer tick.
     */
    private static final int NOTIGY_GPS_UPDATE = 4353;
    private static final int NOTIGY_TIME_UPDATE = 4354;
    private LatLng lastLocation;
    private LatLng mLocation;
    private float totalDis;
    private boolean isFirest;
    private long fileName;
    private long cyclingTime;
    private long lastTime;
    private long nowTime;
    private boolean isDestroy;
    private float unitSpeed;
    /**
     * Milliseconds between the two most recent accepted fixes, computed in run() from nowTime and
     * lastTime.
     */
    private long unitTime;
    private Double unitDis;
    private float maxSpeed;
    private boolean isStart;
    private boolean isAutoPause;
    private boolean isMarker;
    private double pauseDist;
    private boolean isHistory;
    /**
     * Milliseconds gathered since the last recorded route point. It keeps growing while movement
     * rounds to zero, and it drives speed, auto-pause and how run() waits.
     */
    private long accSameDataTime;
    private String bestProvider;
    private String address;
    private Handler mHandler;

    private static String TAG = "GpsUtils";
    LocationClient mLocClient;
    private LocationListenner currentListenner;

    private int locationType;
    private int lastLocationType;

    /**
     * Number of GPS-type passes of run() whose point is only kept as lastLocation, without being
     * measured; being static, this countdown happens once per loaded class, not once per instance.
     */
    private static long DirtyData = 3L;
    private LocationManager lm;
    private CycHistoryInfo historyInfo;
    /**
     * Monitor that run() waits on; the location callback and onDestroy call notifyAll on it.
     */
    private Object lock;

    /**
     * If a saved history row exists and its temporary route file is still on disk, the file is
     * replayed into DBCycRecordManager and the counters are restored. isHistory is then set, so
     * the next setLocationListener call reports the restored ride.
     */
    public GpsUtils() {
        lock = new Object();
        historyInfo = new CycHistoryInfo();
        fileName = -1;
        CycHistoryInfo history = DBCycHistoryManager.getInstance().queryHistory();
        if (history != null) {
            long recordId = history.getRecordId();
            File file = new File(FileSaveDir.ROUTE_TEMP + recordId);
            if (file != null && file.exists()) {
                DBCycRecordManager.getInstance().analysisData(file);
                fileName = history.getRecordId();
                maxSpeed = history.getMaxSpeed();
                totalDis = history.getTDist();
                cyclingTime = history.getTTime();
                isMarker = history.getUpLoad();
                isHistory = true;
            }
        }
        initLocation();
    }

    public boolean isMarker() {
        return isMarker;
    }

    public interface LocationListenner {
        void locationCurrent(LatLng mLocation);
    }

    public interface LocationChangeListener {
        void locationCurrent(LatLng mLocation);

        void locationNotity();

        void printLog(double pauseDist);

        void locationHistoryNotity();

        void locationPause();

        void locationStart();
    }

    public LocationChangeListener locationListener;

    public void setLocationListener(LocationChangeListener locationListener) {
        this.locationListener = locationListener;
        // isHistory is cleared before the null check, so the history notice is used up by the
        // first call even when that call passes null.
        if (isHistory) {
            isHistory = false;
            if (locationListener != null) {
                locationListener.locationHistoryNotity();
            }
        }
    }

    public void setCurrentListenner(LocationListenner listenner) {
        currentListenner = listenner;
    }

    //定位SDK监听函数
    public class MyLocationListenner implements BDLocationListener {

        public MyLocationListenner() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || !isValidLoaction(location)) {
                return;
            }
            int locType = location.getLocType();
            if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                lastLocationType = locationType;
                locationType = locType;
            } else {
                return;
            }
            LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
            // The current-position listener gets every valid fix, including ones the drift check
            // below then discards.
            if (currentListenner != null) {
                currentListenner.locationCurrent(llA);
            }

            //5秒内跳动超过200米的点视为漂移，忽略
            if (mLocation != null) {
                double distance = DistanceUtil.getDistance(mLocation, llA);
                long now = System.currentTimeMillis();
                // The gap is measured from nowTime, the time of the last accepted fix. A point 250
                // m away 3 s later is dropped; the same jump 6 s later is accepted.
                if (distance > 200 && (now - nowTime < 5000)) {
                    return;
                }
            }
            address = location.getAddrStr();
            setmLocation(llA);
            // While started, the new fix is handled by run(); otherwise the fix only moves
            // lastLocation forward, and during an auto-pause it adds up the distance moved.
            if (isStart) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } else {
                if (isAutoPause) {
                    double distance = DistanceUtil.getDistance(mLocation, lastLocation);
                    pauseDist += distance;
                    if (locationListener != null) {
                        locationListener.printLog(pauseDist);
                    }
                    // The total distance moved since the pause began is summed fix by fix; once it
                    // passes 10 m, locationStart is called on every further fix until setStart
                    // resets pauseDist.
                    if (pauseDist > 10 && locationListener != null) {
                        locationListener.locationStart();
                    }
                }
                lastLocation = mLocation;
            }
        }
    }

    private boolean isValidLoaction(BDLocation location) {
        // Only coordinates above 1 degree pass, which also rejects zero coordinates.
        return location.getLatitude() > 1 && location.getLongitude() > 1;
    }

    public enum GPS_STATUS {
        UNINIT, RUNING, INVALID, VALID, END
    }

    public GPS_STATUS status = GPS_STATUS.UNINIT;

    public String getAddress() {
        return address;
    }

    /**
     * Starting clears the auto-pause state and the time since the last point, and starts the
     * timer. If setFileName was called since the last start and a previous point is known, that
     * point is written as the file's first entry. Both starting and stopping reset pauseDist.
     */
    public void setStart(boolean isStart) {
        this.isStart = isStart;
        if (isStart) {
            isAutoPause = false;
            accSameDataTime = 0;
            startTime();
            if (lastLocation != null && isFirest) {
                isFirest = false;
                LatLng ll = PositionUtil.bd09_To_Gcj02(lastLocation.latitude, lastLocation.longitude);
                writePointer(ll.latitude, ll.longitude, unitTime);
            }
        } else {
            stopTime();
        }
        pauseDist = 0f;
    }

    public void setMarkerStart() {
        isMarker = true;
    }

    /**
     * Only acts once setMarkerStart has been called. It adds the given distance and records the
     * current fix both in DBCycRecordManager and in the route file, then saves history; mLocation
     * must already be set.
     */
    public void addMarker(float dis) {
        if (isMarker()) {
            totalDis += dis;
            DBCycRecordManager.getInstance().addPoint(mLocation, accSameDataTime);
            LatLng ll = PositionUtil.bd09_To_Gcj02(mLocation.latitude, mLocation.longitude);
            writePointer(ll.latitude, ll.longitude, accSameDataTime);
            saveData();
        }
    }

    public boolean isStart() {
        return isStart;
    }


    private ScheduledExecutorService mCountExec;
    private final int ScanSpan = 1000;

    private void startTime() {
        // Each call creates a new executor, and ticks run on its thread rather than the main
        // thread, which is why updates go through mHandler.
        mCountExec = Executors.newSingleThreadScheduledExecutor();
        mCountExec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                cyclingTime += ScanSpan;
                //每10秒保存一下数据
                if (cyclingTime % 10000 == 0) {
                    saveData();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(NOTIGY_TIME_UPDATE);
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the current totals as the history row for the current fileName; the average speed and
     * end time are stored as 0, and the upload flag mirrors isMarker.
     */
    private void saveData() {
        historyInfo.setRecordId(fileName);
        long rid = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId();
        LogUtils.e(TAG, rid + "");
        historyInfo.setRid(rid);
        historyInfo.setTDist(totalDis);
        historyInfo.setMaxSpeed(maxSpeed);
        historyInfo.setAveSpeed(0);
        historyInfo.setTTime(cyclingTime);
        historyInfo.setEndTime(0);
        historyInfo.setUpLoad(isMarker);
        DBCycHistoryManager.getInstance().saveHistory(historyInfo);
    }

    private void stopTime() {
        if (mCountExec != null) {
            mCountExec.shutdown();
        }
    }

    /**
     * fileName names the temporary route file; isFirest makes the next setStart(true) write the
     * starting point.
     */
    public void setFileName(long fileName) {
        this.fileName = fileName;
        isFirest = true;
    }

    public long getFileName() {
        return fileName;
    }


    /**
     * Appends one "lat,lon,time" record to the route file, creating the directory if needed. I/O
     * errors are printed and dropped.
     */
    public void writePointer(double lat, double lon, long unitTime) {

        LogUtils.e("GpsUtils", "lat:" + lat + " lon:" + lon);
        File file = new File(FileSaveDir.ROUTE_TEMP);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(FileSaveDir.ROUTE_TEMP + fileName, "rw");
            long index = raf.length();
            raf.seek(index);
            String format = "\n%f,%f,%d";
            // A newline goes before every record except the first, so the file never ends with a
            // newline; Locale.US keeps '.' as the decimal separator.
            if (index == 0) {
                format = "%f,%f,%d";
            }
            raf.writeBytes(String.format(Locale.US, format, lat, lon, unitTime));
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the whole temporary route directory, including files of other rides.
     */
    public void delFile() {
        File file = new File(FileSaveDir.ROUTE_TEMP);
        if (file != null && file.exists()) {
            delete(file);
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because a directory with content
     * cannot be deleted.
     */
    public void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Resets the ride totals and sets fileName back to -1, so setFileName must be called again
     * before the next ride writes points.
     */
    public void clearData() {
        unitDis = 0D;
        unitSpeed = 0;
        unitTime = 0;
        totalDis = 0;
        maxSpeed = 0;
        isAutoPause = false;
        pauseDist = 0;
        cyclingTime = 0;
        fileName = -1L;
    }

    public synchronized LatLng getmLocation() {
        return mLocation;
    }

    /**
     * Shifts the previous fix time into lastTime, so run() can derive unitTime, and passes the fix
     * to the listener on the location callback thread.
     */
    public synchronized void setmLocation(LatLng mLocation) {
        this.mLocation = mLocation;
        lastTime = nowTime;
        nowTime = System.currentTimeMillis();
        if (locationListener != null) {
            locationListener.locationCurrent(mLocation);
        }
    }

    public Double getUnitDis() {
        return unitDis;
    }

    public float getTotalDis() {
        return totalDis;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
        if (mHandler != null) {
            // Sends one status message at once, so the new handler can read the current status
            // without waiting for a change.
            mHandler.sendEmptyMessage(NOTIGY_GPS_UPDATE);
        }
    }

    /**
     * Without fine location permission, this returns before any listener or the Baidu client is
     * registered, so no fixes arrive at all.
     */
    private void initLocation() {
        lm = (LocationManager) AppApplication.getContext().getSystemService(AppApplication.getContext().LOCATION_SERVICE);
        bestProvider = lm.getBestProvider(getCriteria(), true);
        if ((ActivityCompat.checkSelfPermission(AppApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        lm.addGpsStatusListener(listener);
        status = GPS_STATUS.RUNING;
        // Android GPS updates every 1000 ms go to locationListener1, which only logs them; route
        // points come from the Baidu client.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener1);
        initBaiduLocation();
    }

    private void initBaiduLocation() {
        mLocClient = new LocationClient(AppApplication.getContext());
        mLocClient.registerLocationListener(myListener);
        // The address is requested for getAddrStr, and fixes use "bd09ll" coordinates, which is
        // why points are converted with bd09_To_Gcj02 before being written.
        LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(com.baidu.location.LocationClientOption.GpsFirst);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(ScanSpan);//定位时间间隔
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Asks for an immediate fix instead of waiting for the first scan interval.
        mLocClient.requestLocation();
    }

    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Sets status from satellite data: 4 or more satellites used in the fix give VALID, none
     * visible gives RUNING, and any other count gives INVALID. The handler is told only when the
     * value changes; for example, 6 visible with 3 used gives INVALID.
     */
    GpsStatus.Listener listener = new android.location.GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    status = GPS_STATUS.RUNING;
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    status = GPS_STATUS.END;
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    if (ActivityCompat.checkSelfPermission(AppApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites()
                            .iterator();
                    int count = 0;
                    int useSnr = 0;
                    while (iterator.hasNext() && useSnr <= maxSatellites) {
                        GpsSatellite satellite = iterator.next();
                        count++;
                        if (satellite.usedInFix()) {
                            satellite.getSnr();
                            useSnr++;
                        }
                    }
                    if (useSnr >= 4) {
                        if (status != GPS_STATUS.VALID) {
                            status = GPS_STATUS.VALID;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(NOTIGY_GPS_UPDATE);
                            }
                        }
                    } else {
                        if (count == 0) {
                            if (status != GPS_STATUS.RUNING) {
                                status = GPS_STATUS.RUNING;
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(NOTIGY_GPS_UPDATE);
                                }
                            }
                        } else {
                            if (status != GPS_STATUS.INVALID) {
                                status = GPS_STATUS.INVALID;
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(NOTIGY_GPS_UPDATE);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Stops the timer and all location sources, then sets isDestroy and wakes run() so its loop
     * ends.
     */
    public void onDestroy() {
        stopTime();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (lm != null) {
            lm.removeGpsStatusListener(listener);
            lm.removeUpdates(locationListener1);
        }
        isDestroy = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * cDist is in meters. A move that rounds to 0.00 counts as standing still, for example 0.004
     * m; the time then keeps adding up in accSameDataTime.
     */
    private void operationLocation(double cDist) {

        unitDis = cDist == 0 ? 0 : (double) getNewDouble((float) cDist);
        accSameDataTime += unitTime;
        if (unitDis > 0) {
            // The new speed is averaged with the previous one and given in km/h. Moving 5 m in
            // 1000 ms gives 5*1000*3.6/1000 = 18, and with a previous 12 the result is 15.
            unitSpeed = (unitSpeed + (float) (cDist * 1000 * 3.6 / accSameDataTime)) / 2;
            if (unitSpeed < 0) {
                unitSpeed = 0;
            }
            if (unitSpeed > maxSpeed) {
                // maxSpeed only takes readings under 100 km/h; a higher reading is replaced by the
                // current maximum.
                if (unitSpeed < 100) {
                    maxSpeed = unitSpeed;
                } else {
                    unitSpeed = maxSpeed;
                }
            }
            // On the first movement of a ride, the previous point is stored with time 0 as the
            // route's start.
            if (totalDis == 0) {
                DBCycRecordManager.getInstance().addPoint(lastLocation, 0);
                LatLng ll = PositionUtil.bd09_To_Gcj02(lastLocation.latitude, lastLocation.longitude);
                writePointer(ll.latitude, ll.longitude, 0);
            }
            totalDis = getNewDouble((float) (totalDis + unitDis));
            DBCycRecordManager.getInstance().addPoint(mLocation, accSameDataTime);
            LatLng ll = PositionUtil.bd09_To_Gcj02(mLocation.latitude, mLocation.longitude);
            writePointer(ll.latitude, ll.longitude, accSameDataTime);
            // Each recorded point carries the time since the one before it, so the counter
            // restarts here.
            accSameDataTime = 0;
        } else {
            // After 15 s without movement, the shown speed drops to 0.
            if (accSameDataTime > 15 * 1000) {
                unitSpeed = 0;
            }
            // After more than 20 s still and over 5 m ridden, the counter and speed reset.
            // Auto-pause also happens, but only while status is VALID.
            if (totalDis > 5 && accSameDataTime > 20 * 1000) {
                if (GPS_STATUS.VALID == status) {
                    isStart = false;
                    isAutoPause = true;
                    if (locationListener != null) {
                        locationListener.locationPause();
                    }
                }
                accSameDataTime = 0;
                unitSpeed = 0;

            }
        }
    }

    /**
     * Each pass measures the distance from lastLocation to mLocation. A timeout with no new fix
     * processes the same point again, giving a distance of 0, so accSameDataTime still grows by
     * the last unitTime.
     */
    @Override
    public void run() {
        while (true) {
            if (isDestroy) {
                break;
            }
            synchronized (lock) {
                try {
                    // While started and not yet idle for 20 s, it waits at most one scan interval;
                    // otherwise it waits until a fix arrives while started, or until onDestroy.
                    if (isStart && accSameDataTime < 20 * 1000) {
                        lock.wait(ScanSpan);
                    } else {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mLocation == null) {
                continue;
            }
            if (lastTime > 0) {
                unitTime = nowTime - lastTime;
            }
            // The first GPS-type passes are skipped, so early fixes only set the starting point.
            if (locationType == BDLocation.TypeGpsLocation) {
                if (DirtyData > 0) {
                    DirtyData--;
                    lastLocation = mLocation;
                    continue;
                }
            }

            if (lastLocation != null) {
                operationLocation(DistanceUtil.getDistance(mLocation, lastLocation));
            }
            lastLocation = mLocation;
            if (locationListener != null) {
                locationListener.locationNotity();
            }
        }
    }

    /**
     * Rounds to two decimals by formatting the value as text with Locale.US and parsing it back,
     * for example 3.14159 to 3.14; any parse failure returns 0.
     */
    private static float getNewDouble(float d) {
        try {
            return Float.valueOf(String.format(Locale.US, "%.2f%n", d));
        } catch (Exception e) {
            return 0;
        }
    }


    private final LocationListener locationListener1 = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                LogUtils.e("SuperMap", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude() + " Altitude:" + location.getAltitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
