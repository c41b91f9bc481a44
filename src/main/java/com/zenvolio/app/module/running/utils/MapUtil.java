/*
 * Holds one shared instance that drives a Baidu map view and a Baidu trace client for the running
 * screen. The constructor reads the trace service id and the per-user entity name. Callers then
 * attach a MapView with init, forward onPause/onResume, and pass each new location to
 * updateStatus, which recenters the camera, moves an arrow marker and redraws the live polyline.
 * Stored points are read from a comma-separated backup file and sent to the trace service one page
 * of 100 per uploadPoints call, with pageIndex carried between calls. clear tears the map down,
 * and init must run again before any drawing method, since they all use baiduMap.
 */
package com.zenvolio.app.module.running.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.track.AddPointsRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.SortType;
import com.zenvolio.app.R;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.util.GuestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MapUtil {
    /**
     * Created eagerly when the class loads, so BaseApplication's context must already be available
     * for the constructor's resource and preference reads.
     */
    private static MapUtil INSTANCE = new MapUtil();
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    private LocRequest locRequest = null;
    public LBSTraceClient mClient = null;
    /**
     * Overwritten in initTrace by the baidu_trace_serviceId integer resource before any request is
     * built.
     */
    public long serviceId = 151496L;
    /**
     * Replaced with the current user's role id in setEntityConfig; guests and users without a role
     * keep whatever value was last assigned, initially this one.
     */
    public String entityName = "ttt1";
    public boolean isRegisterReceiver = false;
    public boolean isTraceStarted = false;
    public boolean isGatherStarted = false;

    public long startTime;

    /**
     * Set by animateMapStatus and setMapStatus; updateStatus treats null as "camera never
     * positioned" and recenters on the next location.
     */
    private MapStatus mapStatus = null;
    private Marker mMoveMarker = null;
    private Marker mStartMarker = null;
    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    public com.baidu.mapapi.model.LatLng lastPoint = null;
    public Overlay polylineOverlay = null;
    public SharedPreferences trackConf = null;
    private MarkerOptions startOptions;
    private PolylineOptions polylineOptions;

    private MapUtil() {
        BitmapUtil.init();
        this.initTrace();
        this.setEntityConfig();
    }

    public static MapUtil getInstance() {
        return INSTANCE;
    }

    private void initTrace() {
        // The client, preferences and LocRequest all use this resource value, so it must be read
        // first.
        serviceId = BaseApplication.getContext().getResources().getInteger(R.integer.baidu_trace_serviceId);
        mClient = new LBSTraceClient(BaseApplication.getContext());
        trackConf = BaseApplication.getContext().getSharedPreferences("track_conf", Context.MODE_PRIVATE);
        locRequest = new LocRequest(serviceId);
        // Every point the client reports gets the same two fixed key/value attributes; the locTime
        // variant also logs the time.
        mClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {
            @Override
            public Map<String, String> onTrackAttributeCallback() {
                Map<String, String> customMap = new HashMap<>();
                customMap.put("key1", "value1");
                customMap.put("key2", "value2");
                return customMap;
            }

            @Override
            public Map<String, String> onTrackAttributeCallback(long locTime) {
                System.out.println("onTrackAttributeCallback, locTime : " + locTime);
                Map<String, String> customMap = new HashMap<>();
                customMap.put("key1", "value1");
                customMap.put("key2", "value2");
                return customMap;
            }
        });

        // Removes any trace/gather started flags left in track_conf, so none carry over into a new
        // instance.
        clearTraceStatus();
    }

    public void setEntityConfig() {
        // Guests and users without a role return early and keep the previous entityName, start
        // marker and upload page.
        if (GuestUtils.isGuest() || BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) == null) {
            return;
        }
        entityName = String.valueOf(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        // A null startOptions makes the next drawRuningTrack place a fresh start marker, and
        // pageIndex 1 restarts uploads from the first page.
        startOptions = null;
        startTime = 0;
        pageIndex = 1;
    }

    /**
     * 1-based page of the backup file to send next; advanced by uploadPoints and reset only by
     * setEntityConfig.
     */
    private int pageIndex = 1;
    private int PAGE_SIZE = 100;

    /**
     * 分页上传备份文件中的轨迹点，全部上传完返回true
     */
    public boolean uploadPoints(OnTrackListener mOnTrackListener, File backupFile) {
        boolean isFinish = true;
        AddPointsRequest addPointRequest = new AddPointsRequest();
        addPointRequest.setServiceId(serviceId);

        Map<String, List<TrackPoint>> mPointListMap = new HashMap<>();
        // The whole file is re-read on every call and the page is cut from this fresh list;
        // subList needs (pageIndex - 1) * 100 <= list.size(), so the file must keep at least the
        // points of pages already sent.
        List<TrackPoint> list = createUploadData(backupFile);
        // With 250 points: page 1 sends 0–100 and returns false, page 2 sends 100–200 and returns
        // false, page 3 fails 250 > 300 and sends 200–250, returning true. An empty file on page 1
        // sends an empty list and returns true.
        if (list.size() > pageIndex * PAGE_SIZE) {
            mPointListMap.put(entityName, list.subList((pageIndex - 1) * PAGE_SIZE, pageIndex * PAGE_SIZE));
            pageIndex++;
            isFinish = false;
        } else {
            mPointListMap.put(entityName, list.subList((pageIndex - 1) * PAGE_SIZE, list.size()));
        }
        addPointRequest.setPoints(mPointListMap);
        addPointRequest.setTag(this.getTag());

        // The server's answer arrives through mOnTrackListener; the returned flag only says
        // whether this was the last page.
        mClient.addPoints(addPointRequest, mOnTrackListener);

        return isFinish;
    }

    /**
     * Expects one "latitude,longitude,time" record per line; a missing or null file yields an
     * empty list.
     */
    public List<TrackPoint> createUploadData(File backupFile) {
        List<TrackPoint> points = new ArrayList<>();
        if (backupFile != null && backupFile.exists()) {
            try {
                FileReader fr = new FileReader(backupFile);
                BufferedReader br = new BufferedReader(fr);
                String line;
                String[] params;
                double recodeLatitude;
                double recodeLongitude;
                long recodeTime;
                while ((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }

                    params = line.split(",");
                    // Blank lines and lines without exactly three comma-separated fields are
                    // skipped rather than failing the whole read.
                    if (params == null || params.length != 3) {
                        continue;
                    }

                    recodeLatitude = CommonUtil.getStringToDouble(params[0]);
                    recodeLongitude = CommonUtil.getStringToDouble(params[1]);
                    recodeTime = CommonUtil.getStringToLong(params[2]);

                    // 判断接受到的点是否是0点
                    if (CommonUtil.isZeroPoint(recodeLatitude, recodeLongitude)) {
                        continue;
                    }

                    com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(recodeLatitude, recodeLongitude);

                    TrackPoint point = new TrackPoint();
                    // Stored in trace-SDK LatLng form and tagged as bd09ll coordinates.
                    point.setLocation(convertMap2Trace(latLng));
                    point.setLocTime(recodeTime);
                    point.setCoordType(CoordType.bd09ll);
                    points.add(point);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return points;
    }

    /**
     * Must run before updateStatus or any draw or animate method, because those dereference
     * baiduMap.
     */
    public void init(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = this.mapView.getMap();
        this.mapView.showZoomControls(false);
    }

    /**
     * Starts true, so updateStatus moves neither camera nor track until onResume runs with a map
     * attached.
     */
    private boolean isPause = true;

    public void onPause() {
        if (mapView != null) {
            isPause = true;
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            isPause = false;
            mapView.onResume();
        }
    }

    /**
     * Afterwards baiduMap and mapView are null and init needs a new MapView. Clearing lastPoint
     * makes the next addMarker start fresh, while startOptions is kept.
     */
    public void clear() {
        lastPoint = null;
        if (mMoveMarker != null) {
            mMoveMarker.remove();
            mMoveMarker = null;
        }
        if (polylineOverlay != null) {
            polylineOverlay.remove();
            polylineOverlay = null;
        }
        if (this.baiduMap != null) {
            this.baiduMap.clear();
            this.baiduMap = null;
        }
        mapStatus = null;
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    private void clearTraceStatus() {
        if (trackConf.contains("is_trace_started")
                || trackConf.contains("is_gather_started")) {
            SharedPreferences.Editor editor = trackConf.edit();
            editor.remove("is_trace_started");
            editor.remove("is_gather_started");
            editor.apply();
        }
    }

    public void initRequest(BaseRequest request) {
        request.setTag(this.getTag());
        request.setServiceId(serviceId);
    }

    /**
     * Tags start at 1 and grow by one per call, shared by uploadPoints and initRequest, so each
     * request gets a distinct tag.
     */
    public int getTag() {
        return mSequenceGenerator.incrementAndGet();
    }

    public static com.baidu.trace.model.LatLng convertMap2Trace(com.baidu.mapapi.model.LatLng point) {
        return new com.baidu.trace.model.LatLng(point.latitude, point.longitude);
    }

    public static com.baidu.mapapi.model.LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        return new com.baidu.mapapi.model.LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    /**
     * Called per location update: keeps the camera on the runner, then, only while running, moves
     * the arrow marker and redraws the track.
     */
    public void updateStatus(com.baidu.mapapi.model.LatLng latLng, List<com.baidu.mapapi.model.LatLng> points, boolean isRuning) {
        if (baiduMap == null || latLng == null) {
            return;
        }

        if (baiduMap.getProjection() != null && !isPause) {
            Point cPoint = baiduMap.getProjection().toScreenLocation(latLng);
            // Recenters at zoom 17 when the point is within 200 px of the left, right or top edge
            // or 500 px of the bottom. On a 1080×1920 screen, y = 1500 exceeds 1420 and triggers
            // it.
            if (cPoint.y < 200 || cPoint.y > DeviceUtils.getScreenHeight() - 500
                    || cPoint.x < 200 || cPoint.x > DeviceUtils.getScreenWidth() - 200
                    || mapStatus == null) {
                MapUtil.getInstance().animateMapStatus(latLng, 17f);
            }
        } else {
            // Reached when there is no projection yet or the map is paused. The pause check means
            // only the no-projection case jumps, without animation, and only while no status is
            // set.
            if (mapStatus == null && !isPause) {
                MapUtil.getInstance().setMapStatus(latLng, 17f);
            }
        }

        if (isRuning) {
            // 添加Marker
            MapUtil.getInstance().addMarker(latLng);

            if (!isPause) {
                // 构建用于绘制轨迹的覆盖物
                MapUtil.getInstance().drawRuningTrack(points);
            }
        }
    }

    /**
     * 添加Marker
     */
    public Marker addOverlay(com.baidu.mapapi.model.LatLng point, BitmapDescriptor marker, Bundle extraInfo) {
        // The cast relies on baiduMap returning a Marker for MarkerOptions.
        MarkerOptions options = new MarkerOptions().position(point).icon(marker).zIndex(9).draggable(true);
        Marker mMarker = (Marker) baiduMap.addOverlay(options);
        if (extraInfo != null) {
            mMarker.setExtraInfo(extraInfo);
        }
        return mMarker;
    }

    /**
     * The first call creates the arrow but leaves lastPoint null. The second sets lastPoint and
     * snaps there, and later calls slide from lastPoint to the new point through moveLooper.
     */
    public void addMarker(com.baidu.mapapi.model.LatLng latLng) {
        if (mMoveMarker == null) {
            mMoveMarker = MapUtil.getInstance().addOverlay(latLng, BitmapUtil.bmArrowPoint, null);
        } else {
            if (this.lastPoint != null) {
                moveLooper(latLng);
            } else {
                this.lastPoint = latLng;
                mMoveMarker.setPosition(latLng);
            }
        }
    }

    /**
     * Treats the segment as the line latitude = slope × longitude + intercept and steps latitude
     * from lastPoint toward destination, solving longitude = (latitude − intercept) / slope for
     * each step.
     */
    public void moveLooper(com.baidu.mapapi.model.LatLng destination) {
        mMoveMarker.setPosition(lastPoint);
        mMoveMarker.setRotate((float) CommonUtil.getAngle(lastPoint, destination));
        double slope = CommonUtil.getSlope(lastPoint, destination);
        // 起点纬度是否大于终点纬度
        boolean isYInverted = lastPoint.latitude > destination.latitude;
        double intercept = CommonUtil.getInterception(slope, lastPoint);
        // The step is positive when moving south and negated when moving north, so j -=
        // xMoveDistance always heads toward destination.
        double xMoveDistance = isYInverted ? CommonUtil.getXMoveDistance(slope) : -1 * CommonUtil.getXMoveDistance(slope);

        // The loop stops once j crosses the destination latitude; slope 0, an east–west move,
        // skips it entirely.
        for (double j = lastPoint.latitude; slope != 0 && (j > destination.latitude) == isYInverted; j -= xMoveDistance) {
            com.baidu.mapapi.model.LatLng latLng;
            // Double.MAX_VALUE marks a north–south segment, where longitude stays at lastPoint's.
            if (slope != Double.MAX_VALUE) {
                latLng = new com.baidu.mapapi.model.LatLng(j, (j - intercept) / slope);
            } else {
                latLng = new com.baidu.mapapi.model.LatLng(j, lastPoint.longitude);
            }

            mMoveMarker.setPosition(latLng);
        }

        // The next call starts from this point, not from the last stepped position.
        lastPoint = destination;
    }

    /**
     * 将获取到的点连接成线
     */
    public void drawRuningTrack(List<com.baidu.mapapi.model.LatLng> points) {
        // The old line is removed first, so a list with fewer than two points leaves no live track
        // shown.
        if (this.polylineOverlay != null) {
            this.polylineOverlay.remove();
            this.polylineOverlay = null;
        }

        if (points == null || points.size() < 2) {
            return;
        }

        // Created once and reused, so later calls only replace the point list.
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions().width(14).color(Color.BLUE);
        }

        polylineOptions.points(points);
        this.polylineOverlay = this.baiduMap.addOverlay(polylineOptions);
        // The start marker is added only once until setEntityConfig resets startOptions, placed at
        // the first point of the first list with two or more points.
        if (startOptions == null) {
            com.baidu.mapapi.model.LatLng sp = points.get(0);
            this.startOptions = new MarkerOptions().icon(BitmapUtil.bmStart).position(sp).zIndex(9).draggable(true);
            this.baiduMap.addOverlay(startOptions);
        }
    }

    /**
     * Wipes every overlay on the map, including the live marker and track, before drawing a stored
     * route.
     */
    public void drawHistoryTrack(List<com.baidu.mapapi.model.LatLng> points, SortType sortType) {
        this.baiduMap.clear();

        if (points == null || points.size() == 0) {
            if (this.polylineOverlay != null) {
                this.polylineOverlay.remove();
                this.polylineOverlay = null;
            }
            return;
        }

        // A single point gets only the start icon at zoom 16, because bounds need more than one
        // point.
        if (points.size() == 1) {
            MarkerOptions mMarkersOptions = new MarkerOptions().position(points.get(0)).icon(BitmapUtil.bmStart).zIndex(9).draggable(true);

            this.baiduMap.addOverlay(mMarkersOptions);

            //改变地图状态
            animateMapStatus(points.get(0), 16f);
            return;
        }

        com.baidu.mapapi.model.LatLng startPoint = null;
        com.baidu.mapapi.model.LatLng endPoint = null;
        // With ascending order the first point is the start; with any other sort type the list
        // runs newest-first, so the last point is the start.
        if (sortType == SortType.asc) {
            startPoint = points.get(0);
            endPoint = points.get(points.size() - 1);
        } else {
            startPoint = points.get(points.size() - 1);
            endPoint = points.get(0);
        }

        // 添加起点图标
        MarkerOptions startMarker = new MarkerOptions().position(startPoint).icon(BitmapUtil.bmStart)
                .zIndex(9).draggable(true);

        // 添加终点图标
        MarkerOptions endMarker = new MarkerOptions().position(endPoint).icon(BitmapUtil.bmEnd)
                .zIndex(9).draggable(true);

        // 添加路线（轨迹）
        PolylineOptions options = new PolylineOptions().width(10).color(Color.BLUE).points(points);

        baiduMap.addOverlay(startMarker);
        baiduMap.addOverlay(endMarker);
        // The fit to all points runs after the overlays are added, zooming the camera to the
        // route's bounding box.
        this.polylineOverlay = this.baiduMap.addOverlay(options);
        //根据路线的坐标点，获取地图的显示区域，重新设定地图的的显示区域
        animateMapStatus(points);
    }

    /**
     * Builds the smallest bounding box holding every point and animates the camera to fit it; null
     * or empty lists do nothing.
     */
    public void animateMapStatus(List<com.baidu.mapapi.model.LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }

        /**
         * 路线自适应地图显示范围
         */

        //定义所有点的地理坐标范围
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        //根据坐标点集合，设置地图范围
        for (com.baidu.mapapi.model.LatLng p : points) {
            builder.include(p);
        }
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());

        //改变地图状态
        this.baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Also records mapStatus, which updateStatus checks to tell whether the camera has been
     * placed.
     */
    public void animateMapStatus(com.baidu.mapapi.model.LatLng latLng, float level) {
        //定义地图状态
        mapStatus = new MapStatus.Builder().target(latLng).zoom(level).build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        //改变地图状态
        this.baiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Same as animateMapStatus but jumps to the target without animation.
     */
    public void setMapStatus(com.baidu.mapapi.model.LatLng latLng, float level) {
        //定义地图状态
        mapStatus = new MapStatus.Builder().target(latLng).zoom(level).build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);

        //改变地图状态
        this.baiduMap.setMapStatus(mMapStatusUpdate);
    }
}
