/*
 * Shows one rescue task on a Baidu map with tabbed detail pages. It loads the task from the
 * server, works out the current user's role and the task status from the result, and then builds
 * the pager. Binding LocationService gives a GpsUtils that pushes fixes into locationCurrent. Once
 * the service is bound, a Handler loop posts this user's position every 10 seconds and redraws the
 * markers of the people in each reply. Role and status decide which report URL is used, when
 * polling is skipped, which pager adapter is used and whom chat opens; onDestroy stops the loop,
 * clears the map and unbinds.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.app.module.rescue.bean.response.RescueDetailResponse;
import com.zenvolio.app.module.rescue.fragment.RescueDetailFragment;
import com.zenvolio.app.module.rescue.fragment.RescueProgressFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueReportResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GpsUtils.LocationListenner so the bound service's GpsUtils can deliver position fixes
 * to locationCurrent.
 */
public class RescueTaskActivity extends AppBarActivity implements GpsUtils.LocationListenner {

    /**
     * Role codes held in the role field; setRole assigns one of them, and role stays 0 until
     * loadData succeeds, which requestRescue and setOverlayMaker treat as not known yet.
     */
    public static int ROLE_CENTER = 2;
    public static int ROLE_RESCUED = 1;
    public static int ROLE_RESCUER = 3;

    /**
     * All of these views are looked up in initView, so they stay null until loadData gets data;
     * their click listeners are registered there too.
     */
    private View contentRl;
    private ImageView ivHiddenOrShow;
    private View rlBottom;
    private View llOne;
    private View llTwo;
    private View ivShow;
    private PagerSlidingTabStrip tabs;
    private MapView mapView;

    private ViewPager pager;
    private MyAdapter adapter;
    private MyAdapter2 adapter2;
    /**
     * Fragment cache indexed by page position, sized from titles in initView and shared by both
     * adapters; MyAdapter2 only fills slot 0.
     */
    public SuperFragment[] baseFragments;

    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    // 定位相关
    private MyLocationData locData;
    /**
     * One builder reused for every fix in locationCurrent; accuracy 0 is set here once and only
     * direction, latitude and longitude change per fix.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    /**
     * Circle drawn around the rescued user's own position: a 2-pixel red outline, a faint red fill
     * and radius 500; addCircleOverlay only moves its center.
     */
    private CircleOptions ooCircle = new CircleOptions().stroke(new Stroke(2, 0xFFFF0000)).fillColor(0x11FF0000).radius(500);
    /**
     * The one circle on the map; addCircleOverlay removes it before adding the next, so at most
     * one is shown.
     */
    private Overlay mOverlay;
    private LocationService mService;
    private GpsUtils mGpsUtils;
    /**
     * Latest fix after PositionUtil.bd09_To_Gcj02; it is sent in reports and used for distances,
     * and while null requestRescue does nothing.
     */
    private LatLng mLatLng = null;
    /**
     * Shared by setRole and setOverlayMaker; each use sets the point and the source type again
     * before convert, so no state carries over between uses.
     */
    private CoordinateConverter converter = new CoordinateConverter();
    /**
     * Lets locationCurrent center the map on the first fix only, so later fixes don't keep pulling
     * the view back.
     */
    private boolean isFirstLoc = true;

    /**
     * Bitmap snapshot of fromView taken by createMarkerIcon; addOverlayMaker always uses the
     * latest snapshot, so the text must be set through createMarkerIcon just before each marker is
     * added.
     */
    private BitmapDescriptor markerIcon;
    /**
     * Accident marker placed by setRole; setOverlayMaker removes it on its first run.
     */
    private Marker marker;
    /**
     * Markers added by setOverlayMaker; clearRescueMaker takes them off the map on the next reply.
     */
    private List<Marker> markers;
    /**
     * This user's own marker for roles other than rescued, replaced on each fix while the status
     * is 4 to 7.
     */
    private Marker localMarker;
    /**
     * Marker layout inflated without a parent and never shown itself; it only serves as the source
     * for marker bitmaps.
     */
    private View fromView;
    private TextView popTitle;
    private ImageView popIcon;
    /**
     * Origin for every distance label; set in setOverlayMaker from the task's own coordinates, or
     * from this user's fix when none are taken.
     */
    private LatLng accidentLng;

    /**
     * Set only when loadData gets data; until then locationCurrent stores the fix but draws
     * nothing.
     */
    private boolean isSucceed = false;

    /**
     * titles labels MyAdapter's two pages and also sizes baseFragments; titles2 labels
     * MyAdapter2's single page.
     */
    public String[] titles = {"救援详情", "事故详情"};
    public String[] titles2 = {"事故详情"};

    /**
     * Read from the intent, 0 when the screen was opened by club id; loadData then replaces it
     * with the server's id, and requestRescue skips while it is still 0.
     */
    private long rescueId;
    private RescueDetail rescueDetail;
    private int role;

    /**
     * Sent to RESCUE_GET together with rescueId; 0 when the screen was opened by rescue id.
     */
    private long clubId;

    private View ivChat;

    private View tvDetailInfoMention;

    /**
     * Set in onDestroy so a message already being handled doesn't post the next one.
     */
    private boolean isExit;

    /**
     * Chat partners built from position-report replies: type 1 fills the leader, type 3 the
     * rescued person; each stays null until a reply includes that type.
     */
    private Contact rescueLeaderContact;
    private Contact rescuedContact;

    private ServiceConnection mConnection = new ServiceConnection() {
        // Binding finishes asynchronously, so the first poll is scheduled here rather than in
        // onCreate; requestRescue needs mGpsUtils, which only exists from this point.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((LocationService.LoactionBinder) service).getService();
            mGpsUtils = mService.getmGpsUtils();
            mGpsUtils.setCurrentListenner(RescueTaskActivity.this);
            // Message 1 is the only message the handler knows; this starts the 10-second loop that
            // handleMessage keeps reposting.
            handler.sendEmptyMessageDelayed(1, 10 * 1000L);
        }

        public void onServiceDisconnected(ComponentName className) {
            // Only mService is cleared; mGpsUtils and its listener stay as they were.
            mService = null;
        }
    };

    /**
     * Returns the fix already converted by locationCurrent, or null before the first fix arrives.
     */
    public LatLng getmLatLng() {
        return mLatLng;
    }

    /**
     * Created on the main thread, so polls and their reposts run on the main looper; each message
     * sends one report and schedules the next one 10 seconds later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without this check the loop would keep reposting after onDestroy, because
            // removeMessages only drops messages that are still pending.
            if (!isExit) {
                requestRescue();
                sendEmptyMessageDelayed(1, 10 * 1000L);
            }
        }
    };

    /**
     * Opens the screen for a known task; club_id is then absent and reads as 0 in onCreate.
     */
    public static Intent newIntent(Context context, long rescueId) {
        Intent intent = new Intent(context, RescueTaskActivity.class);
        intent.putExtra("rescue_id", rescueId);
        return intent;
    }

    /**
     * Opens the screen by club; rescue_id reads as 0, and the real id comes from the RESCUE_GET
     * reply.
     */
    public static Intent newIntentWithClubId(Context context, long clubId) {
        Intent intent = new Intent(context, RescueTaskActivity.class);
        intent.putExtra("club_id", clubId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_task);
        setAppBarTitle("任务详情");
        // A missing extra defaults to 0; both values go to RESCUE_GET.
        rescueId = getIntent().getLongExtra("rescue_id", 0L);
        clubId = getIntent().getLongExtra("club_id", 0L);
        // The map and the service binding start before the detail request, so fixes can arrive
        // before role and status are known; isSucceed holds back drawing until then.
        initMap();
        loadData();
    }


    private void initMap() {

        // The null parent means no layout params are applied; the view is rendered into a bitmap
        // by BitmapDescriptorFactory.fromView instead.
        fromView = getLayoutInflater().inflate(R.layout.layout_marker_pop, null);
        popTitle = (TextView) fromView.findViewById(R.id.popTitle);
        popTitle.setText("距离：322m");
        popIcon = (ImageView) fromView.findViewById(R.id.popIcon);
        popIcon = (ImageView) fromView.findViewById(R.id.popIcon);


        mapView = (MapView) findViewById(R.id.mapView);
        // 不显示缩放控件
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        // NORMAL mode shows the location dot without following it, true turns on the direction
        // arrow, and mCurrentMarker replaces the default icon.
        MyLocationConfiguration mMyLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(mMyLocationConfiguration);
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
        mUiSettings.setOverlookingGesturesEnabled(false); // 屏蔽手势俯视地图
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // 设置地图的缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.animateMapStatus(msu);
        // Binding last means the map is ready before any fix can reach locationCurrent.
        bindLoactionService();
    }

    /**
     * The bitmap is fixed at this moment, so later changes to popTitle or popIcon don't alter
     * markers already placed.
     */
    private void createMarkerIcon(String text) {
        popTitle.setText(text);
        markerIcon = BitmapDescriptorFactory.fromView(fromView);
    }

    private void bindLoactionService() {
        Intent bindIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts LocationService if it isn't running, and mConnection then
        // receives its binder.
        this.bindService(bindIntent, mConnection,
                Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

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
        handler.removeMessages(1);
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        // mapView.onDestroy runs 100 ms later on the view's queue instead of inline.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
                mapView.onDestroy();
            }
        }, 100);
        // Called every time, whether or not onServiceConnected has run yet.
        unbindLoactionService();
    }

    @Override
    public void locationCurrent(final LatLng currentLl) {
        mLatLng = PositionUtil.bd09_To_Gcj02(currentLl.latitude,
                currentLl.longitude);

        // Rescued user: show the own location dot, center on the first fix only, and move the 500
        // radius circle to the new position.
        if (isSucceed && role == ROLE_RESCUED) {
            // The map calls in this branch are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locData = builder.direction(0)
                            .latitude(currentLl.latitude)
                            .longitude(currentLl.longitude).build();

                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);

                    // 第一次定位时，将地图位置移动到当前位置
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        // 设置地图中心店为当前经纬度
                        MapStatusUpdate mapstatus = MapStatusUpdateFactory
                                .newLatLng(currentLl);
                        mBaiduMap.animateMapStatus(mapstatus);
                    }
                    addCircleOverlay(currentLl);
                }
            });
        } else if (isSucceed) {

            // Status 4 to 7 is the same window in which requestRescue reports for roles other than
            // rescued.
            if (status >= 4 && status < 8 && rescueDetail != null) {
                double distance = DistanceUtil.getDistance(mLatLng, accidentLng);
                // DistanceUtil's result is clamped so a negative value shows as 0.
                distance = distance < 0 ? 0 : distance;
                if (rescueDetail.isLeader()) {
                    createMarkerIcon("领队距离：" + BaseUtils.getDistance(distance) + "km");
                    popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
                } else {
                    createMarkerIcon("距离：" + BaseUtils.getDistance(distance) + "km");
                    popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
                }
                // Removing the old marker first keeps exactly one own marker on the map.
                if (localMarker != null) {
                    localMarker.remove();
                    localMarker = null;
                }
                localMarker = addOverlayMaker(currentLl);
            }

        }
    }

    /**
     * Posts this user's position and redraws markers from the reply. It is called only from the
     * handler loop and returns early unless every gate passes.
     */
    private void requestRescue() {
        // Rescued users report in every status except 2 and 8; others report only from 4 to 7. For
        // example, status 3 sends a report for the rescued user but not for a rescuer.
        if (role == ROLE_RESCUED) {
            if (status == 2 || status == 8) {
                return;
            }
        } else {
            if (status < 4 || status >= 8) {
                return;
            }
        }

        if (rescueId == 0) {
            return;
        }

        // Role 0 means setRole hasn't run yet.
        if (mGpsUtils == null || mLatLng == null || role == 0) {
            return;
        }
        ApiParam param = new ApiParam();
        if (role == ROLE_RESCUED) {
            param.setUrl(Url.RESCUE_SAVED_POS_REPORT);
        } else {
            param.setUrl(Url.RESCUE_MEMBER_POS_REPORT);
        }
        param.putParam("iid", bindIid);
        param.putParam("rid",
                AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("id", rescueId);
        param.putParam("loc", mGpsUtils.getAddress());
        // Longitude comes first: a fix at latitude 39.9, longitude 116.4 is sent as "116.4,39.9".
        // setOverlayMaker reads the same order back.
        param.putParam("lnglat", mLatLng.longitude + "," + mLatLng.latitude);
        param.setResponseClazz(RescueReportResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<RescueReportResponse>(this) {
            @Override
            public void onResponse(RescueReportResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (response.getData() != null
                            && response.getData().size() > 0) {

                        RescuePeopleBean bean;
                        // The loop reads every bean. A bean of type 1 fills rescueLeaderContact and
                        // a bean of type 3 fills rescuedContact; one missing from the response keeps
                        // its value from an earlier poll.
                        for (int i = 0; i < response.getData().size(); i++) {
                            bean = response.getData().get(i);
                            if (bean.getType() == 1) {
                                rescueLeaderContact = new Contact();
                                rescueLeaderContact.setUserId(bean.getUid());
                                rescueLeaderContact.setId(bean.getRid());
                                rescueLeaderContact.setNickename(bean.getNickname());
                                rescueLeaderContact.setImgPath(bean.getImgPath());
                                rescueLeaderContact.setLabel(bean.getLabel());
                            } else if (bean.getType() == 3) {
                                rescuedContact = new Contact();
                                rescuedContact.setUserId(bean.getUid());
                                rescuedContact.setId(bean.getRid());
                                rescuedContact.setNickename(bean.getNickname());
                                rescuedContact.setImgPath(bean.getImgPath());
                                rescuedContact.setLabel(bean.getLabel());
                            } else {
                                continue;
                            }
                        }

                        // Every returned bean is drawn, including types the loop above skipped.
                        setOverlayMaker(response.getData());
                    }
                }
            }

        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                super.onErrorResponse(volleyError);

            }

        }), false);
    }

    /**
     * Redraws the whole people layer from one reply. It removes the accident marker and the
     * previous markers, fixes accidentLng, then adds one marker per bean with a parsable position.
     */
    private void setOverlayMaker(List<RescuePeopleBean> datas) {
        if (markers == null) {
            markers = new ArrayList<>();
        }

        if (marker != null) {
            marker.remove();
            marker = null;
        }
        clearRescueMaker();

        //先获取事故地点
        if (role != 0 && role != ROLE_RESCUED) {
            for (RescuePeopleBean bean : datas) {
                if (bean.getType() == 3) {
                    String[] lnglat = rescueDetail.getLnglat().split(",");
                    if (lnglat != null && lnglat.length > 1) {
                        // Index 1 is latitude and index 0 longitude, so "116.4,39.9" becomes
                        // LatLng(39.9, 116.4).
                        accidentLng = new LatLng(DBCycRecordManager.getStringToDouble(lnglat[1]),
                                DBCycRecordManager.getStringToDouble(lnglat[0]));
                    }
                    break;
                }
            }
        }
        // Fallback for rescued users, or when no type 3 bean came back. Once set, accidentLng
        // keeps its value on later replies unless a type 3 bean updates it.
        if (accidentLng == null) {
            accidentLng = mLatLng;
        }

        for (RescuePeopleBean bean : datas) {
            String[] lnglat = bean.getLnglat().split(",");
            if (lnglat != null && lnglat.length > 1) {
                LatLng ll = new LatLng(DBCycRecordManager.getStringToDouble(lnglat[1]),
                        DBCycRecordManager.getStringToDouble(lnglat[0]));
                // Converts from COMMON coordinates into the map's coordinate system; only the
                // converted point is used for drawing.
                converter = converter.coord(ll);
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng convert = converter.convert();
                LogUtils.e(TAG, bean.getNickname() + ":" + convert.latitude + "," + convert.longitude);

                Marker marker;
                if (bean.getType() == 3) {
                    popIcon.setBackgroundResource(R.drawable.rescue_icon_site_accident);
                    createMarkerIcon("事故地点");
                    marker = addOverlayMaker(convert);
                } else {
                    // Distance uses the raw parsed point ll, not the converted one, against
                    // accidentLng.
                    double distance = DistanceUtil.getDistance(ll, accidentLng);
                    distance = distance < 0 ? 0 : distance;
                    if (bean.getType() == 1) {
                        createMarkerIcon("领队距离：" + BaseUtils.getDistance(distance) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
                    } else {
                        createMarkerIcon("距离：" + BaseUtils.getDistance(distance) + "km");
                        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
                    }
                    marker = addOverlayMaker(convert);
                }
                // addOverlayMaker returns null only for a null position.
                if (marker != null) {
                    markers.add(marker);
                }
            }
        }
    }

    /**
     * Removes each marker from the map but leaves the entries in the list.
     */
    private void clearRescueMaker() {
        if (markers != null && markers.size() > 0) {
            for (Marker marker : markers) {
                if (marker != null) {
                    marker.remove();
                }
            }
        }
    }


    //设置覆盖物
    private Marker addOverlayMaker(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        //初始化位置
        MarkerOptions ooB = new MarkerOptions().position(latLng).icon(markerIcon)
                .zIndex(5);
        Marker mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
        return mMarkerB;
    }

    /**
     * Reuses ooCircle and only moves its center, so the style set on the field applies to every
     * circle.
     */
    private void addCircleOverlay(LatLng ll) {
        if (mOverlay != null) {
            mOverlay.remove();
        }
        //定位中心点
        ooCircle.center(ll);
        mOverlay = mBaiduMap.addOverlay(ooCircle);
    }

    /**
     * Being the sender gives ROLE_RESCUED and matching centerRid gives ROLE_CENTER; otherwise
     * ROLE_RESCUER. For example, with rid 42, senderRid 7 and centerRid 9 the role is rescuer,
     * then center if flag check 10 is true.
     */
    private void setRole(RescueDetail data) {
        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();

        if (data.getSenderRid() == rid) {
            role = ROLE_RESCUED;
        } else {
            if (data.getCenterRid() == rid) {
                role = ROLE_CENTER;
            } else {
                role = ROLE_RESCUER;
            }
        }
        // status is copied once here; after that only setStatus changes it.
        status = data.getStatus();
        //标志位第10位为真时转为中心
        if (role != ROLE_RESCUED && BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag(), 10)) {
            role = ROLE_CENTER;
        }

        // The cancel text appears only for the center at status 1; onAppBarRightClick also checks
        // for the center role.
        if (data.getStatus() == 1 && role == ROLE_CENTER) {
            setAppBarRightText("取消");
        }

        if (data.getStatus() == 1) {
            setAppBarTitle("救援详情");
        } else {
            setAppBarTitle("任务详情");
        }

        // Roles other than rescued get the accident marker and a camera move to it; the rescued
        // user's view is centered by locationCurrent instead.
        if (role != ROLE_RESCUED) {
            String[] lnglat = data.getLnglat().split(",");
            if (lnglat != null && lnglat.length > 1) {
                LatLng ll = new LatLng(DBCycRecordManager.getStringToDouble(lnglat[1]),
                        DBCycRecordManager.getStringToDouble(lnglat[0]));
                converter = converter.coord(ll);
                converter.from(CoordinateConverter.CoordType.COMMON);
                LatLng convert = converter.convert();
                marker = createLocationMarker(convert);
            }
        }
    }

    /**
     * popIcon gets its background before createMarkerIcon takes the snapshot, so this marker
     * carries the accident icon. Returns null and leaves the camera alone for a null point.
     */
    private Marker createLocationMarker(LatLng convert) {
        popIcon.setBackgroundResource(R.drawable.rescue_icon_site_accident);
        Marker marker = null;
        if (convert != null) {
            //添加事故地点
            createMarkerIcon("事故地点");
            marker = addOverlayMaker(convert);
            // 设置地图中心店为当前经纬度
            MapStatusUpdate mapstatus = MapStatusUpdateFactory.newLatLng(convert);
            mBaiduMap.animateMapStatus(mapstatus);
        }
        return marker;
    }

    private void loadData() {

        // Both rescueId and clubId are sent; one of them is 0, depending on which factory method
        // opened the screen.
        ApiParam param = new ApiParam(Url.RESCUE_GET, RescueDetailResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid",
                AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("id", rescueId);
        param.putParam("clubId", clubId);
        executeRequest(new ApiRequest(param, new MyResponseListener<RescueDetailResponse>(this) {
            @Override
            public void onResponse(RescueDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Order matters: rescueId is taken from the server before setRole and
                    // initView, because requestRescue and MyAdapter read it. A failure or empty
                    // reply leaves role at 0 and isSucceed false, so fixes and polls draw nothing.
                    if (response.getData() != null) {
                        isSucceed = true;
                        rescueDetail = response.getData();
                        rescueId = rescueDetail.getId();
                        setRole(rescueDetail);
                        initView();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Collapses the content panel and shows the bottom strip. The same role/status test
            // used in initView picks llOne (single-page layout) or llTwo, and all three copies
            // must stay in step.
            case R.id.ivHiddenOrShow:
                contentRl.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                if (role == ROLE_RESCUED ||
                        (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail.getStatus() == 2)) ||
                        (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
                    llOne.setVisibility(View.VISIBLE);
                } else {
                    llTwo.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivShow:
                contentRl.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.GONE);
                if (role == ROLE_RESCUED ||
                        (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail.getStatus() == 2)) ||
                        (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
                    llOne.setVisibility(View.GONE);
                } else {
                    llTwo.setVisibility(View.GONE);
                }
                break;
            // The rescued user chats with the leader and a leader chats with the rescued person.
            // If that contact hasn't come back from a report yet, a toast is shown instead. The
            // button is only made clickable in initView for those two cases.
            case R.id.ivChat:
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("from", 1);
                if (role == ROLE_RESCUED) {
                    if (rescueLeaderContact == null) {
                        BaseUtils.showToast(this, "信息获取失败");
                        return;
                    }
                    intent.putExtra("contact", rescueLeaderContact);
                } else {
                    if (rescueDetail.isLeader()) {
                        if (rescuedContact == null) {
                            BaseUtils.showToast(this, "信息获取失败");
                            return;
                        } else {
                            intent.putExtra("contact", rescuedContact);
                        }
                    }
                }
                intent.putExtra("type", 1);
                startActivity(intent);
        }
    }

    /**
     * Runs once after loadData succeeds. It binds views, shows chat for status 4 to 7 when the
     * user is the rescued person or the leader, and picks the pager adapter.
     */
    private void initView() {

        tvDetailInfoMention = findViewById(R.id.tvDetailInfoMention);
        ivChat = findViewById(R.id.ivChat);
        if (rescueDetail.getStatus() >= 4 && rescueDetail.getStatus() <= 7) {
            if (role == ROLE_RESCUED || rescueDetail.isLeader()) {
                ivChat.setVisibility(View.VISIBLE);
                ivChat.setOnClickListener(this);
            }
        }
        contentRl = rootView.findViewById(R.id.contentRl);
        ivHiddenOrShow = (ImageView) rootView.findViewById(R.id.ivHiddenOrShow);
        ivHiddenOrShow.setOnClickListener(this);
        rlBottom = rootView.findViewById(R.id.rlBottom);
        llOne = rootView.findViewById(R.id.llOne);
        llTwo = rootView.findViewById(R.id.llTwo);
        ivShow = rootView.findViewById(R.id.ivShow);
        ivShow.setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Sized from titles (two slots) even when the one-page MyAdapter2 is used.
        baseFragments = new SuperFragment[titles.length];
        // Rescued users, the center at status 1 or 2, and rescuers at status 3 get the single
        // detail page. Everyone else gets progress plus detail.
        if (role == ROLE_RESCUED ||
                (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail.getStatus() == 2)) ||
                (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
            adapter2 = new MyAdapter2(getSupportFragmentManager());
        } else {
            adapter = new MyAdapter(getSupportFragmentManager());
        }
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        if (role == ROLE_RESCUED ||
                (role == ROLE_CENTER && (rescueDetail.getStatus() == 1 || rescueDetail.getStatus() == 2)) ||
                (role == ROLE_RESCUER && rescueDetail.getStatus() == 3)) {
            tvDetailInfoMention.setVisibility(View.VISIBLE);
            pager.setAdapter(adapter2);
        } else {
            pager.setAdapter(adapter);
        }
        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // Must come after pager.setAdapter, since the strip reads its tabs from the adapter.
        tabs.setViewPager(pager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * One-page adapter showing only the detail fragment for the rescued, early-center and status-3
     * rescuer cases.
     */
    class MyAdapter2 extends FragmentPagerAdapter {

        public MyAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // The fragment is built once and cached, so role and detail are set only on first
            // creation.
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new RescueDetailFragment();
                    ((RescueDetailFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                    ((RescueDetailFragment) baseFragments[position]).setRole(role);
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles2.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles2[position];
        }

        /**
         * Left empty so pages are not detached when they leave the screen, and cached fragments
         * stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * Two-page adapter: progress at position 0, detail at 1, each built once and cached in
     * baseFragments.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Progress needs rescueId as well as the detail; the id has already been replaced by the
         * server's value in loadData.
         */
        @Override
        public SuperFragment getItem(int position) {
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new RescueProgressFragment();
                    ((RescueProgressFragment) baseFragments[position]).setRole(role);
                    ((RescueProgressFragment) baseFragments[position]).setRescueId(rescueId);
                    ((RescueProgressFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                } else if (position == 1) {
                    baseFragments[position] = new RescueDetailFragment();
                    ((RescueDetailFragment) baseFragments[position]).setRole(role);
                    ((RescueDetailFragment) baseFragments[position]).setRescueDetail(rescueDetail);
                }
            }
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    /**
     * Sends a confirm request for the loaded task, so rescueDetail must already be set. op 1 only
     * shows a toast; any other op clears the app-bar text and closes the screen on success.
     */
    public void sendRequest(final int op) {
        ApiParam param = new ApiParam(Url.RESCUE_CONFIRM, AbstractResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid",
                AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("id", rescueDetail.getId());
        param.putParam("op", op);
        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {

            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (op == 1) {
                        BaseUtils.showToast(activity, "救援确认成功");
                    } else {
                        BaseUtils.showToast(activity, "取消成功");
                        setAppBarRightText("");
                        finish();
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Acts only for the center. Cancelling needs confirmation through the dialog, and only its
     * second button sends op 2.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (role == ROLE_CENTER) {
            final TextDialog dialog = new TextDialog().create(this);
            dialog.setTitle("确定取消后，该任务将不能再被接受");
            dialog.addButton("放弃操作", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendRequest(2);
                }
            }, getResources().getColor(R.color.red));
        }
    }

    /**
     * Changes the gate used by requestRescue and locationCurrent straight away; the role stays as
     * setRole set it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    // 被救者在 status 不为 2、8 时上报 RESCUE_SAVED_POS_REPORT
    // 其他角色在 4 <= status < 8 时上报 RESCUE_MEMBER_POS_REPORT
    private int status;

    /**
     * Returns "" until the location service has bound and supplied mGpsUtils.
     */
    public String getCurrentAddress() {
        if (mGpsUtils != null) {
            return mGpsUtils.getAddress();
        } else {
            return "";
        }
    }
}
