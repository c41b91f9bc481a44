/*
 * Shows one finished run: reads a TrackRecordBean from the intent extra "obj", fills the summary
 * text views, then asks the tracking client held by the MapUtil singleton for the history track
 * between the run's start and end seconds. The listener built in initListener converts each
 * returned non-zero point to map coordinates and collects it in trackPoints. It requests the next
 * page while the total exceeds the points paged so far, and draws the whole list once after the
 * last page. initListener must run before queryHistoryTrack, because the request is sent with
 * mTrackListener. onDestroy cancels a pending delayed query and nulls trackPoints, which makes any
 * late callback return early.
 */
package com.zenvolio.app.module.running.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.zenvolio.app.R;
import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app.module.running.utils.CommonUtil;
import com.zenvolio.app.module.running.utils.MapUtil;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class MapPathActivity extends AppBarActivity {

    private MapView mapView;
    private MapUtil mapUtil;
    // 地图相关
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;

    // 轨迹参数
    private int pageIndex = 1;
    /**
     * Runs the delayed query for locally recorded runs; onDestroy removes its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * One request object is reused for every page: queryHistoryTrack rewrites its fields on each
     * call, and the callback advances its page index.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();

    private TextView mapRunStartTimeTv;
    private TextView mapRunDistanceTv;
    private TextView mapRunSpeedTv;
    private TextView mapRunTimeTv;
    private TextView mapRunCalorieTv;

    /**
     * Collects converted points across all pages; it is set to null in onDestroy so the callback
     * stops adding to it.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    private OnTrackListener mTrackListener = null;

    /**
     * Passed with the complete point list to drawHistoryTrack.
     */
    private SortType sortType = SortType.asc;
    /**
     * Query bounds in seconds, derived from the bean's millisecond times; they stay 0 when no bean
     * arrives, and then no query is sent.
     */
    private long startTime = 0;
    private long endTime = 0;

    private TrackRecordBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        this.setContentView(R.layout.activity_mappath);
        mapUtil = MapUtil.getInstance();
        initView();
    }

    private void initView() {
        findViewById(R.id.cancel).setOnClickListener(this);
        mapRunStartTimeTv = (TextView) findViewById(R.id.mapRunStartTimeTv);
        mapRunDistanceTv = (TextView) findViewById(R.id.mapRunDistanceTv);
        mapRunSpeedTv = (TextView) findViewById(R.id.mapRunSpeedTv);
        mapRunTimeTv = (TextView) findViewById(R.id.mapRunTimeTv);
        mapRunCalorieTv = (TextView) findViewById(R.id.mapRunCalorieTv);

        initBaiduMap();
        // Without a bean the map is shown with no summary and no track query.
        bean = (TrackRecordBean) getIntent().getSerializableExtra("obj");
        if(bean!=null){
            //轨迹查询的开始和结束时间必须转换为秒单位
            startTime = bean.getStartTime()/1000;
            // Integer division drops the milliseconds, for example 1500000000123 ms becomes
            // 1500000000 s.
            endTime = bean.getEndTime()/1000;
            // timespan is multiplied by 1000 before formatting, so it is treated as seconds.
            mapRunTimeTv.setText(BaseUtils.getRunTimeFormat(bean.getTimespan()*1000L));
            //距离和速度的单位需要转换为公里和km/h
            mapRunDistanceTv.setText(BaseUtils.getMainDouble(bean.getDistance()/1000.0));
            // Meters per second times 3.6 gives km/h, for example 5000 m over 1250 s is 4 m/s,
            // shown as 14.4.
            mapRunSpeedTv.setText(BaseUtils.getMainDouble((bean.getDistance()/bean.getTimespan())*3.6)+" 公里/小时");
            mapRunCalorieTv.setText(String.valueOf(BaseUtils.getCal(bean.getDistance()/1000.0)));
            mapRunStartTimeTv.setText(TimeUtils.format_Time(bean.getStartTime()));

            // The listener has to exist before the first query is sent.
            initListener();
            showProgress();
            //如果id大于0，服务器的记录，直接进行轨迹查询；否则是本地跑的记录，延迟2秒再查询轨迹。
            if(bean.getId()>0){
                queryHistoryTrack();
            }else{
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryHistoryTrack();
                    }
                }, 2000);
            }


        }
    }


    /**
     * 查询历史轨迹
     */
    private void queryHistoryTrack() {
        // 初始化请求
        mapUtil.initRequest(historyTrackRequest);
        // entity标识
        historyTrackRequest.setEntityName(mapUtil.entityName);
        // 开始时间
        historyTrackRequest.setStartTime(startTime);
        // 结束时间
        historyTrackRequest.setEndTime(endTime);
        // On the first call this is 1; on later calls it re-sets the value the callback already
        // incremented.
        historyTrackRequest.setPageIndex(pageIndex);
        ProcessOption option = new ProcessOption();
        // 设置精度过滤阈值
        option.setRadiusThreshold(50);
        // 设置交通方式为步行
        option.setTransportMode(TransportMode.walking);
        // 设置需要去噪
        option.setNeedDenoise(true);
        //设置需要抽稀
        option.setNeedVacuate(true);

        //暂时不需要绑路
        option.setNeedMapMatch(false);

        historyTrackRequest.setProcessOption(option);

        // 设置每页数据最大值5000条
        historyTrackRequest.setPageSize(5000);

        // 查询历史轨迹
        mapUtil.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }


    /**
     * 轨迹监听
     */
    private void initListener() {
        mTrackListener = new OnTrackListener() {

            // 历史轨迹回调
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // trackPoints is null only after onDestroy, so a response arriving after
                // destruction is ignored.
                if (trackPoints == null) {
                    return;
                }
                // The progress indicator is dismissed on every page response, including failures.
                MapPathActivity.this.dismissProgress();
                int total = response.getTotal();
                // A non-zero status means the query failed: its message is shown and no points are
                // added, but control still reaches the paging check below.
                if (0 != response.getStatus()) {
                    BaseUtils.showToast(MapPathActivity.this, response.getMessage());
                } else if (0 == total) {
                    BaseUtils.showToast(MapPathActivity.this, "未查询到轨迹");
                } else {
                    List<TrackPoint> points = response.getTrackPoints();
                    if (null != points) {
                        for (TrackPoint trackPoint : points) {
                            // Points that CommonUtil.isZeroPoint reports as zero are skipped; the
                            // rest are converted from the trace SDK's location to a map LatLng.
                            if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(),
                                    trackPoint.getLocation().getLongitude())) {
                                trackPoints.add(MapUtil.convertTrace2Map(trackPoint.getLocation()));
                            }
                        }
                    }

                }

                // 5000 matches the page size set in queryHistoryTrack. Example with total 12000:
                // after page 1, 12000 > 5000 so page 2 is fetched; after page 2, 12000 > 10000 so
                // page 3 is fetched; after page 3, 12000 > 15000 fails and the collected list is
                // drawn.
                if (total > pageIndex * 5000) {
                    historyTrackRequest.setPageIndex(++pageIndex);
                    queryHistoryTrack();
                } else {
                    // 绘制历史轨迹
                    mapUtil.drawHistoryTrack(trackPoints, sortType);
                }
            }

            @Override
            public void onDistanceCallback(DistanceResponse response) {
                // Distance and latest-point responses are not used here and go to the default
                // handling.
                super.onDistanceCallback(response);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                super.onLatestPointCallback(response);
            }


        };
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the cancel button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
        }
    }

    //初始化地图需要的参数
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        // The map view is handed to the MapUtil singleton before the entity is configured and
        // before any track query uses that singleton.
        mapUtil.init(mapView);
        mapUtil.setEntityConfig();

        mBaiduMap = mapView.getMap();
        // 获取UI设置器
        mUiSettings = mBaiduMap.getUiSettings();
        // 设置指南针
        mUiSettings.setCompassEnabled(true);
        // 设置地图是否允许旋转
        mUiSettings.setRotateGesturesEnabled(true);
        // 设置地图是否允许俯仰
        mUiSettings.setOverlookingGesturesEnabled(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are forwarded to the MapUtil singleton, which holds the map view.
        mapUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapUtil.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed query so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (trackPoints != null) {
            trackPoints.clear();
        }
        trackPoints = null;
        // Clears the state the MapUtil singleton holds for this screen.
        mapUtil.clear();

    }
}
