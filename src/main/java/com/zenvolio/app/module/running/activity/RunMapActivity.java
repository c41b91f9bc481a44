/*
 * Shows one recorded ride: draws all points returned by DBCycRecordManager.getAllPoints as a route
 * and fills finish time, distance, speed and duration text. The summary record comes from the
 * local database by the "keyId" extra on a background AsyncTask, or, when that key is not
 * positive, is built from a RecordBean extra. The route is drawn pair by pair: non-zero gaps up to
 * 300 m get a solid red polyline, and longer gaps get a grey dashed line made of short pieces.
 * Clicks stay disabled until the map reports it has loaded; the map then centers on the first
 * point and zooms.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.module.running.bean.RecordBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunMapActivity extends AppBarActivity {


    private BaiduMap mBaiduMap;
    private MapView mapView;
    private UiSettings mUiSettings;

    private TextView finish_time;
    private TextView dist_result;
    private TextView speed_result;
    private TextView time_result;

    // 画路线参数
    private int lineColor = Color.RED;
    private Handler mHandler = new Handler();
    /**
     * Zoom level applied one second after the map has loaded.
     */
    private final float zoomLevel = 15;
    private int lineWidth = 8;
    /**
     * One PolylineOptions is reused for every overlay; each draw sets width, color and points
     * before addOverlay.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);
    /**
     * Scratch list for dashed-line pieces, cleared at the start of each drawImaginaryLine call.
     */
    List<LatLng> linePoint = new ArrayList<LatLng>();

    /**
     * The keyId extra when positive, otherwise the bean's begin time; updateView formats it as the
     * finish time.
     */
    private long key;
    private CycRecordInfo record;
    /**
     * From the "isSkip" extra, default true; decides whether back also opens the full record list.
     */
    private boolean isSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_runmap);

        // Clicks stay disabled until onMapLoaded enables them.
        setClickable(false);
        initView();
    }

    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();

        // 获取UI设置器
        mUiSettings = mBaiduMap.getUiSettings();
        // 设置指南针
        mUiSettings.setCompassEnabled(true);
        // 设置地图是否允许旋转
        mUiSettings.setRotateGesturesEnabled(true);
        // 设置地图是否允许俯仰
        mUiSettings.setOverlookingGesturesEnabled(true);
        // Final because both the load callback and the route runnable use the same list.
        final List<LatLng> points = DBCycRecordManager.getInstance().getAllPoints();

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //设置click事件为可点击状态
                setClickable(true);
                //开始点移动到地图中心
                if(points!=null&&points.size()>0){
                    // Centers the map on the first recorded point.
                    MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(points.get(0));
                    mBaiduMap.animateMapStatus(u1);
                }
                // The zoom is applied one second later as a separate animation after the
                // centering.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(zoomLevel);
                        mBaiduMap.animateMapStatus(u1);
                    }
                }, 1000);

            }
        });
        // 隐藏缩小放大按钮
        int childCount = mapView.getChildCount();
        View zoom = null;
        // Searches the map view's children for its ZoomControls and hides the first one found; if
        // there is none, nothing is hidden.
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if(zoom!=null)
            zoom.setVisibility(View.GONE);


        // The route is drawn on the main thread after onCreate returns, so it does not block onCreate.
        mHandler.post(new RouteRunnable(points));
    }


    //路线绘制
    private void drawRoute(List<LatLng> list, boolean isLine) {
        // A two-point list reused for each segment.
        List<LatLng> routePoint = new ArrayList<LatLng>();
        if (list != null) {
            // Walks consecutive pairs, so a list with fewer than two points draws nothing.
            for (int i = 0; i < list.size() - 1; i++) {
                routePoint.clear();
                LatLng point1 = list.get(i);
                LatLng point2 = list.get(i + 1);
                if (point1 == null || point2 == null) {
                    continue;
                }
                routePoint.add(point1);
                routePoint.add(point2);

                double distanceM = DistanceUtil.getDistance(point1, point2);
                // Pairs at zero distance, such as repeated points, draw nothing.
                if (distanceM > 0) {
                    //两点距离超过300米时用虚线连接
                    if (distanceM > 300) {
                        // The cast applies before the division, so 850 m gives 850 / 10 * 2 = 170
                        // points, one about every 5 m.
                        drawImaginaryLine(point1, point2, (int) distanceM / 10 * 2);
                    } else {
                        //记录点有轨点
                        if (isLine) {
                            // Solid segments are red when isLine is true, the case RouteRunnable
                            // passes, and grey otherwise.
                            ooPolyline.width(lineWidth).color(lineColor);
                        } else {
                            //离线时候
                            ooPolyline.width(lineWidth).color(getResources().getColor(R.color.bg_info_grey));
                        }
                        ooPolyline.points(routePoint);
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                }
            }
        }
    }

    //根据两点绘制虚线：把两点间分成count个点，每两个点组成一段，只绘制偶数段
    private void drawImaginaryLine(LatLng point1, LatLng point2, int count) {
        linePoint.clear();
        //offSet 偏移量
        double offSetX = point2.longitude - point1.longitude;
        double offSetY = point2.latitude - point1.latitude;
        // Every dash piece is grey.
        ooPolyline.width(lineWidth).color(getResources().getColor(R.color.bg_info_grey));
        //记录 i 标记 偶数点线段绘制
        int i = 0;
        // Points are interpolated linearly in latitude and longitude from point1 toward point2; j
        // / count stays below 1, so point2 itself is never added. Each two points form one piece
        // and only pieces 0, 2, 4 and so on are drawn, so 170 points give 85 pieces, 43 of them
        // drawn.
        for (int j = 0; j < count; j++) {
            double lng = 0;
            double ltd = 0;
            // The float cast makes the fraction non-integer; int division would always give 0.
            lng = point1.longitude + (offSetX * ((float)j / count));  // 经度
            ltd = point1.latitude + (offSetY * ((float)j / count));  // 纬度
            linePoint.add(new LatLng(ltd, lng));
            if (linePoint.size() == 2) {
                if (i % 2 == 0) {
                    ooPolyline.points(linePoint);
                    mBaiduMap.addOverlay(ooPolyline);
                }
                linePoint.clear();
                i++;
            }
        }
    }


    // 画路线线程
    private class RouteRunnable implements Runnable {

        private List<LatLng> points;

        public RouteRunnable(List<LatLng> allPoints) {
            this.points = allPoints;
        }

        @Override
        public void run() {
            // Draws the route in solid style.
            drawRoute(points, true);
        }
    }

    // 时间格式化
    private String fromtTime(long euroTime) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd, HH:mm");
        Date time = new Date();
        time.setTime(euroTime);
        return format.format(time);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity and destroyed before it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending route drawing and delayed zoom before the map view is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        super.onDestroy();
    }


    public void updateView() {

        // The finish time is shown from key even before a database record arrives.
        finish_time.setText(fromtTime(key));
        if (record != null) {
            // 距离
            dist_result.setText(BaseUtils.getNewDouble(record.getTDist() / 1000.0f));
            // 速度
            speed_result.setText(BaseUtils.getNewDouble(record.getAveSpeed()) + "公里/时");
            // 时间
            time_result.setText(String.valueOf(BaseUtils.getRunTimeFormat(record.getTTime())));
        }

    }


    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        finish_time = (TextView) findViewById(R.id.finish_time);
        dist_result = (TextView) findViewById(R.id.dist_result);
        speed_result = (TextView) findViewById(R.id.speed_result);
        time_result = (TextView) findViewById(R.id.time_result);


        initBaiduMap();
        isSkip = getIntent().getBooleanExtra("isSkip", true);
        key = getIntent().getLongExtra("keyId", -1);
        // A positive key loads the record from the database off the main thread; onPostExecute
        // stores it and refreshes the view on the main thread.
        if (key > 0) {
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, CycRecordInfo>() {
                @Override
                protected CycRecordInfo doInBackground(Object... params) {
                    DBCycRecordManager manager = DBCycRecordManager.getInstance();
                    return manager.queryRecord(key);
                }

                @Override
                protected void onPostExecute(CycRecordInfo cycRecordInfo) {
                    super.onPostExecute(cycRecordInfo);
                    record = cycRecordInfo;
                    updateView();
                }
            });

        } else {
            // Otherwise the record is assembled from the bean, with its begin time used as both
            // key and id.
            RecordBean bean = (RecordBean) getIntent().getSerializableExtra("bean");
            key = bean.getBegTime();
            long id = key;
            String userId = String.valueOf(BaseApplication.getUserId_2());
            long join_id = BaseApplication.getCurrentUserRole(bindIid).getId();
            float travelDist = (float) bean.getDistance();
            float travelMaxSpeed = (float) bean.getMaxSpeed();
            float averageSpeed = (float) bean.getAverSpeed();
            record = new CycRecordInfo(id, userId, join_id, travelDist, travelMaxSpeed, averageSpeed, bean.getDur(), bean.getEndTime(), false, bean.getMinTimeOneKm());
            updateView();

        }


    }


    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back: {
                // When isSkip is true, back also opens the full ride record list before closing
                // this screen.
                if (isSkip) {
                    Intent intent = new Intent();
                    intent.setClass(this, AllCyclingRecordActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            break;

        }
    }
}
