/*
 * Shows the user's live position on a Baidu map while waiting for rescue and reports it to the
 * server every ten seconds. Binding to LocationService yields its GpsUtils, which then calls
 * locationCurrent with each fix. That callback stores a converted point in mLatLng and updates the
 * map on the main thread. Once bound, a Handler loop starts and, every ten seconds, sends the
 * latest point and address for the rescue id from the launch intent. onDestroy stops the loop and
 * the listener, clears the map, destroys the map view shortly after, and unbinds the service.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class WaitRescueActivity extends AppBarActivity implements GpsUtils.LocationListenner {
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private TextView popTitle;
    private LatLng mLatLng;
    private ImageView popIcon;
    private View fromView;
    private BitmapDescriptor markerIcon;
    private long id;
    private GpsUtils mGpsUtils;
    private LocationService mService;
    /**
     * Reused for every fix; only direction, latitude and longitude are set per fix, so accuracy
     * stays 0.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    private MyLocationData locData;
    /**
     * True until the first fix arrives; only that fix adds the overlays and recenters the map.
     */
    private boolean isFirstLoc = true;
    /**
     * Set in onDestroy so the handler stops rescheduling the report.
     */
    private boolean isExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_rescue);
        initView();
    }

    private void initView() {
        setAppBarTitle("等待救援");
        fromView = getLayoutInflater().inflate(R.layout.layout_marker_pop, null);
        popTitle = (TextView) fromView.findViewById(R.id.popTitle);
        popTitle.setText("距离：322m");
        popIcon = (ImageView) fromView.findViewById(R.id.popIcon);
        popIcon = fromView.findViewById(R.id.popIcon);
        // The marker icon is built once, from the inflated pop view with the text set above.
        markerIcon = BitmapDescriptorFactory.fromView(fromView);
        // Without an id extra, the reports are sent with -1.
        id = getIntent().getLongExtra("id", -1);
        mapView = findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        BitmapDescriptor currentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker));
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(false);//俯视禁用
        mUiSettings.setRotateGesturesEnabled(true);//旋转
        mUiSettings.setCompassEnabled(true);//指南针
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17f);//缩放到固定级别
        mBaiduMap.animateMapStatus(msu);
        bindLoactionService();
    }

    //启动绑定
    private void bindLoactionService() {
        Intent mIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts LocationService if it is not running, so connecting does not
        // depend on another component starting it first.
        this.bindService(mIntent, mConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    //解绑
    private void unbindLoactionService() {

        this.unbindService(mConnection);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGpsUtils != null) {
            mGpsUtils.setCurrentListenner(null);
        }
        isExit = true;
        // Removing the pending message and setting isExit both stop the report loop, which would
        // otherwise keep rescheduling itself every ten seconds.
        handler.removeMessages(1);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // The map view itself is destroyed 100 ms later, after the location layer is turned off
        // and the overlays are cleared.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        },100);
        unbindLoactionService();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LoactionBinder binder = (LocationService.LoactionBinder) service;
            mService = binder.getService();
            mGpsUtils = mService.getmGpsUtils();
            // Because the listener is registered here, fixes arrive only after the bind completes;
            // onDestroy unregisters it by setting the listener to null.
            mGpsUtils.setCurrentListenner(WaitRescueActivity.this);
            // Starts the report loop; the first report is attempted ten seconds after the service
            // connects.
            handler.sendEmptyMessageDelayed(1, 10000);
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public void locationCurrent(final LatLng currentLl) {
        // mLatLng holds the GCJ-02 converted point used for the report. The marker, the
        // location layer and the circle get the raw BD-09 point. It is written on the calling
        // thread and read on the main thread.
        mLatLng = PositionUtil.bd09_To_Gcj02(currentLl.latitude, currentLl.longitude);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locData = builder.direction(0).latitude(currentLl.latitude)
                        .longitude(currentLl.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                // Later fixes only move the location layer; the circle and the marker stay at the
                // first fix.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    addCircleOverlay(currentLl);
                    addOverlayMaker(currentLl);
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLl);
                    mBaiduMap.animateMapStatus(msu);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled message schedules the next one, giving one report every 10000 ms until
            // isExit is set.
            if (!isExit) {
                requestRescue();
                sendEmptyMessageDelayed(1, 10000);
            }
        }
    };

    private void requestRescue() {
        // Before the service binds or the first fix arrives, nothing is sent, but the loop keeps
        // running and tries again on the next tick.
        if (mGpsUtils != null && mLatLng != null) {
            ApiParam param = new ApiParam();
            param.setUrl(Url.RESCUE_SAVED_POS_REPORT);
            param.putParam("iid", bindIid);
            param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
            param.putParam("id", id);
            param.putParam("loc", mGpsUtils.getAddress());
            // Longitude comes first; for example, longitude 116.4 and latitude 39.9 are sent as
            // "116.4,39.9".
            param.putParam("lnglat", mLatLng.longitude + "," + mLatLng.latitude);
            param.setResponseClazz(ApiResponse.class);
            executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
                @Override
                public void onResponse(ApiResponse rsp) {
                    super.onResponse(rsp);
                    if (rsp.isSuccess()) {

                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), false);
        }
    }

    //设置marker标签
    private void addOverlayMaker(LatLng ll) {
        if (ll == null) {
            return;
        }
        OverlayOptions option = new MarkerOptions()
                .position(ll)
                .icon(markerIcon).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
    }

    //添加圆圈
    private void addCircleOverlay(LatLng ll) {
        // Fixed radius of 500 around the first fix, drawn with a red outline of width 2 and a fill
        // in the same red at alpha 0x11.
        OverlayOptions options = new CircleOptions()
                .center(ll).stroke(new Stroke(2, 0xffff0000))
                .fillColor(0x11ff0000).radius(500);
        mBaiduMap.addOverlay(options);
    }

}
