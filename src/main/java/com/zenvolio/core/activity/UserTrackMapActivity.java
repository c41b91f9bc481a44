/*
 * Shows a Baidu map with its location layer on and centres it on the first location fix that the
 * location client delivers. LocationClient requests gcj02 fixes every second. onReceiveLocation
 * converts each usable fix to Baidu coordinates and updates the location marker. A status listener
 * stretches a semi-transparent ground overlay over the screen's corner coordinates after each map
 * movement. The activity's own status callbacks log the zoom each time it changes. Lifecycle calls
 * are forwarded to the MapView, and the location client is released in onDestroy.
 */
package com.zenvolio.core.activity;

import android.graphics.Point;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

/**
 * 用户运动轨迹地图界面
 */
public class UserTrackMapActivity extends AppBarActivity implements
        BDLocationListener, BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = UserTrackMapActivity.class.getSimpleName();
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private LocationClient locationClient;
    /**
     * Map status at the last observed zoom change, used to skip callbacks where the zoom level is
     * unchanged.
     */
    private MapStatus mPreviousCameraPosition;
    private LatLng resultLatLng;
    /**
     * True until the first accepted fix, so the camera animates to the user's position only once.
     */
    private boolean isReceivedLocation = true;

    private Overlay mOverlay;
    /**
     * Overlay options built once and reused; only their bounds change afterwards.
     */
    private GroundOverlayOptions ooGround;
    private int screenWidth;
    private int screenHeight;

    /**
     * 地图状态发生变化监听
     */
    BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Maps the top-left pixel (0,0) and the bottom-right pixel (screenWidth, screenHeight)
            // to coordinates, so the overlay covers the area visible after the move.
            Point pLeft = new Point();
            pLeft.x = 0;
            pLeft.y = 0;
            LatLng latLngLeft = mBaiduMap.getProjection().fromScreenLocation(pLeft);
            Point pRight = new Point();
            pRight.x = screenWidth;
            pRight.y = screenHeight;
            LatLng latLngRight = mBaiduMap.getProjection().fromScreenLocation(pRight);
            testGroundOverlay(latLngLeft,latLngRight);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_track_map);
        screenWidth = DeviceUtils.getScreenWidth();
        screenHeight = DeviceUtils.getScreenHeight();
        initView();
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();  // 返回地图控制器
        initMap();
    }

    /**
     * 初始化百度地图
     */
    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false); //是否显示比例尺控件
        mapView.setLogoPosition(LogoPosition.logoPostionRightTop);
        mUiSettings = mBaiduMap.getUiSettings(); // 返回地图UI控制器
        mBaiduMap.setMyLocationEnabled(true); // 开启/关闭定位图层
        mUiSettings.setOverlookingGesturesEnabled(false); // true，俯视手势；false，禁用俯视手势
        mUiSettings.setRotateGesturesEnabled(true); // true，旋转手势；false，表示禁用旋转手势
        mUiSettings.setCompassEnabled(true); // 是否允许显示指南针 true，显示指南针；false，不显示指南针
        // 地图状态发生变化监听
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapStatusChangeListener(listener);
        initLocation();
    }

    private void testGroundOverlay(LatLng latLngLeft, LatLng latLngRight) {
        // 创建图片地理区域
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(latLngLeft)
                .include(latLngRight)
                .build();
        // The first call creates the image options at 0.8 transparency. Later calls remove the
        // previous overlay before adding a new one with updated bounds, so only one overlay is on
        // the map at a time.
        if (ooGround == null) {
            BitmapDescriptor image = BitmapDescriptorFactory
                    .fromResource(R.drawable.bg_yellow_shape);
            ooGround = new GroundOverlayOptions()
                    .image(image)
                    .positionFromBounds(bounds)
                    .transparency(0.8f);
        } else {
            // mOverlay is non-null here because it is assigned right after ooGround is first
            // created.
            mOverlay.remove();
            ooGround.positionFromBounds(bounds);
        }
        mOverlay = mBaiduMap.addOverlay(ooGround);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this); // 注册定位监听
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // GPS is off, so fixes come from network sources. Results are in gcj02, and a 1000 ms span
        // turns on periodic locating, since spans under one second disable it.
        option.setOpenGps(false);
        option.setCoorType("gcj02"); // 设置定位结果类型
        // 设置定位间隔
        // 设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void loadZoomData() {
        LogUtils.e(TAG, "loadZoom:" + mPreviousCameraPosition.zoom);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        MapStatus cameraPosition = mBaiduMap.getMapStatus();
        // The first call always passes because no previous status exists; after that, only a
        // change in zoom gets through.
        if (mPreviousCameraPosition != null && mPreviousCameraPosition.zoom == cameraPosition.zoom) {
            return;
        }
        mPreviousCameraPosition = mBaiduMap.getMapStatus();
        loadZoomData();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    /**
     * 接收定位信息
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (mapView == null) {
            return;
        }
        // Fixes without both an address and an accuracy radius are dropped, so they never move the
        // marker or the camera.
        if (location == null || !location.hasAddr() || !location.hasRadius()) {
            return;
        }
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        // 将gcj02坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        // The fix is converted from the common gcj02 type into Baidu's coordinate system before
        // the map uses it.
        converter.from(CoordinateConverter.CoordType.COMMON);
        resultLatLng = converter.coord(ll).convert();

        // 设置定位数据
        MyLocationData locData = new MyLocationData.Builder()
                // 设置定位数据的精度信息，单位：米
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100)
                        //设置定位数据纬度
                .latitude(resultLatLng.latitude)
                        //设置定位数据经度
                .longitude(resultLatLng.longitude)
                .build();
        // Marker accuracy comes from the fix radius, while direction is always 100 degrees,
        // whatever the actual heading.
        mBaiduMap.setMyLocationData(locData);
        // Later fixes move only the marker, leaving the camera wherever the user has panned.
        if (isReceivedLocation) {
            isReceivedLocation = false;
            // 以动画方式更新地图状态
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(resultLatLng);
            mBaiduMap.animateMapStatus(u);
        }
    }


    /**
     * 重写生命周期方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the location client before destroying the map view, so no further
        // fix reaches onReceiveLocation during teardown.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
        mapView.onDestroy();
    }

}
