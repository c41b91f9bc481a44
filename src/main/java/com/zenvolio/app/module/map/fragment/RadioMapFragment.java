/*
 * Shows a map of server-supplied content bubbles around the visible center and lets the user open
 * publishing, recording or live screens tagged with that center. Location fixes center the map.
 * Each settled map move reverse-geocodes the center into the address label and, after a zoom
 * change or a pan of over half the view, calls loadData, whose response handlerPoint turns into
 * Markers keyed by bubble ID. With the "isSelf" argument set, search, banners and the draggable
 * notification cloud are skipped and the map jumps to one role's stored position under a role or
 * type filter. A pending feed is redrawn and resent through a local broadcast.
 */
package com.zenvolio.app.module.map.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.GeoPoint;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.ai.activity.TrackListActivity;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.map.activity.MapDialogActivity;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.GlobalMapPublishView;
import com.zenvolio.app.network.restful.api.request.map.MapBubbleMeResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.app.view.common.MarqueeView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.OperateMapAction;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.SendFeedUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its map role, the fragment is its own touch listener for dragging the notification icon,
 * its own location listener, and its own geocode, suggestion and notification-center callback, so
 * all of these results land in the methods below on this one instance.
 */
public class RadioMapFragment extends SuperFragment implements View.OnTouchListener, BDLocationListener,
        OnGetGeoCoderResultListener, OnGetSuggestionResultListener, NotifyCenterHandler.ReceiveNotifyListener {
    private static final String TAG = "RadioMapFragment";

    private TextureMapView mapView;
    private ImageView refreshView;
    private ImageView switchMap3;//切换回自己的按钮
    private View locationShow;//定位显示
    private EditText searchEt;
    private View searchRl;  //搜索跟导航条
    private BaiduMap mBaiduMap;//BaiduMap
    private UiSettings mUiSettings;//地图设置
    /**
     * Both container sizes are refreshed by the layout-change listener installed in initCloud and
     * stay 0 until that first layout; containerWidth bounds the horizontal drag and the edge snap
     * in onTouch.
     */
    private int containerHeight; // 容器高度
    private int containerWidth;  //容器宽度
    private CloudDrawable drawable;
    /**
     * lastX and lastY are moved to the latest raw position after every move event, so each move
     * only applies the increment since the previous event; actionDownX and actionDownY keep the
     * press origin for the tap-versus-drag test on release.
     */
    private float lastX, lastY;  // 按下的坐标
    private float actionDownX, actionDownY; // 按下的坐标

    //云
    private ImageView tvNotifyNumber;
    /**
     * Cached unread total for the current user role, refreshed by showUnReadMsgCount from
     * NotifyCenterHandler.
     */
    private long unReadCount;

    //推广消息
    private ListView searchList;
    /**
     * Promoted items already placed in the marquee; initMarqueeView checks it with contains so a
     * refill only queues entries it has not seen, which relies on MapRecomd equality.
     */
    private List<MapRecomd> bulletData;
    private MarqueeView marqueeView;
    /**
     * Set once the marquee has received data; the lifecycle methods only stop or restart scrolling
     * when it is true.
     */
    private boolean isExistMarquee;

    //广告组件
    private ImageView adv1;
    private ImageView adv2;
    private ImageView adv3;
    /**
     * Last banner list passed to setHotAdv; initAnimation reads its size to decide which of the
     * three banner slots take part in the hide and show animations.
     */
    private List<MapBanner> banners;

    private LocationClient locationClient;
    /**
     * Last accepted location fix (one with an address and a radius); the switchMap2 button
     * recenters on it through onLocation.
     */
    private BDLocation mLocation;
    /**
     * Map center (bd09) at the time of the last data load; it stays null until the first map
     * status change finishes, and loadData does nothing while it is null.
     */
    private LatLng currentLocation;
    /**
     * Latest settled map center, replaced on every finished map status change whether or not data
     * is reloaded; the publishing actions require it and convert it to GCJ-02 before passing it
     * on.
     */
    private LatLng currentTempLocation;
    private String currentTempAddress;

    /**
     * Screen position of currentLocation when it was recorded; calculateMapChange compares it with
     * where that same point is projected now to measure the pan.
     */
    private Point currentPt;
    private MapZoom currentZoom;
    /**
     * Markers on the map keyed by bubble string ID; each marker's title holds the index generation
     * in which it was last added or refreshed, which handlerPoint uses to find stale ones.
     */
    private Map<String, Marker> drawableMarker;
    private float img_size = 46;
    private final int img_sizeInt = 46;

    private GeoCoder geoCoder;
    /**
     * Shared converter from the COMMON coordinate type; addOverlay replaces its input coordinate
     * before each conversion, so it must only be used from the main thread.
     */
    private CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);
    /**
     * The one pending feed: set from a publish result or from the failed-feed lookup, redrawn on a
     * successful send broadcast and then cleared, and referenced by the resend and delete dialog
     * buttons.
     */
    private MyFeed feed;
    private final float zoomLevel = 16f;//缩放级别

    //来自足迹功能的Fragment
    private boolean isSelf;

    //搜索
    private SuggestionSearch mSuggestionSearch = null;
    private Button btnSearch;
    private Button btnPublish;
    /**
     * Sent as the "type" parameter of every map search and passed to MapDialogActivity on a marker
     * click.
     */
    private int dType = 0;
    /**
     * Generation counter bumped once per handlerPoint call; markers whose title equals the current
     * value came from the latest response.
     */
    private int index = 0;

    private CircleCropTransformation transformation;

    private View llBottomToolBar;
    private TextView addressTv;
    /**
     * True until the first accepted location fix, so automatic centering on the user happens once;
     * later fixes only update mLocation.
     */
    private boolean isReceivedLocation = true;
    private ImageView delEdit;
    private View topCovering;
    private GlobalMapPublishView mapPubView;
    /**
     * Each publishing action proceeds only when a settled map center exists and
     * GuestUtils.checkLogin returns false; otherwise it shows a toast. Each result is handled by
     * request code in onActivityResult.
     */
    private GlobalMapPublishView.ItemClick itemClick = new GlobalMapPublishView.ItemClick() {
        @Override
        public void onTextClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                // The selected image paths come back under request code 1000, where they are
                // forwarded to FeedPublishActivity with the map center.
                BaseUtils.selectMultiImage(RadioMapFragment.this, 9, 1000);
            } else {
                BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onImageClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                // The recorded video comes back under request code 1001, where a thumbnail is
                // generated before opening FeedPublishActivity.
                BaseUtils.aliyunSortVideo(activity, RadioMapFragment.this, 1001);
            } else {
                BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                Intent intent = new Intent(activity, AliLiveRecorderActivity.class);
                // Map coordinates are bd09, while the other screens and the server receive GCJ-02,
                // so the center is converted here just as loadData does.
                LatLng latLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation
                        .longitude);
                intent.putExtra("lat", latLng.latitude);
                intent.putExtra("lng", latLng.longitude);
                intent.putExtra("address", currentTempAddress);
                // The result under request code 1003 carries the room number and position, from
                // which an extra marker is drawn straight away.
                startActivityForResult(intent, 1003);
            } else{
                BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onLiveVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                LatLng latLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation
                        .longitude);
                Intent intent = LiveCreateActivity.newIntent(activity, 2, currentTempAddress,
                        latLng.latitude, latLng.longitude);
                // The result under request code 1004 carries the created item's id and image,
                // drawn as a marker with Dtype 12.
                startActivityForResult(intent, 1004);
            } else{
                BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onCloseClick() {
            // Closing the panel hides the center pin, toggles the toolbars back through
            // initAnimation and reloads the bubbles that onPublishMapClick cleared from the map.
            locationShow.setVisibility(View.GONE);
            initAnimation();
            loadData();
        }

        // The bottom toolbar is hidden while the publishing panel is open and restored when it
        // closes.
        @Override
        public void onShow() {
            llBottomToolBar.setVisibility(View.GONE);
        }

        @Override
        public void onDismiss() {
            llBottomToolBar.setVisibility(View.VISIBLE);
        }
    };

    private List<LatLng> data = new ArrayList<>();
    /**
     * Reads back the Bubble that addOverlay stored under the "marker" key. Action id 101 with a
     * positive count opens MapDialogActivity (request 136, whose OK result triggers a delayed
     * reload); action id 100 goes to MapProtocolHandler. Returning true consumes the click so the
     * map's own marker handling does not run.
     */
    private BaiduMap.OnMarkerClickListener mMarkerlis = new BaiduMap.OnMarkerClickListener() {

        public boolean onMarkerClick(Marker marker) {
            Bubble bubble = (Bubble) marker.getExtraInfo().get("marker");
            if (bubble != null && bubble.getAction() != null) {
                OperateMapAction action = bubble.getAction();
                if (action != null && action.getAid() == 101) {
                    if (bubble.getNum() > 0) {
                        Intent intent = new Intent(activity, MapDialogActivity.class);
                        intent.putExtra("extra_title", bubble.getAddress());
                        intent.putExtra("type", dType);
                        intent.putExtra("from", filterContent);
                        // The region id is copied only when the action parameters contain the
                        // "reginId" key, spelled as it stands.
                        if (action.getP() != null && action.getP().containsKey("reginId")) {
                            intent.putExtra("id", (String) action.getP().get("reginId"));
                        }
                        startActivityForResult(intent, 136);
                    }

                } else if (action != null && action.getAid() == 100) {
                    MapProtocolHandler.handleEvent(activity, bubble);
                }
            }
            return true;
        }
    };
    private MapRecomd filters;
    /**
     * True while the map chrome is slid out of view; initAnimation flips it, and onHiddenChanged
     * uses it to restore the chrome when the fragment is hidden.
     */
    private boolean isHideBtn;
    /**
     * Guards onPause so the map view and location client are paused at most once until onResume
     * clears it.
     */
    private boolean isPause = false;
    /**
     * True after a failed or unsuccessful map search; it keeps the refresh button visible and
     * includes that button in the hide and show animations.
     */
    private boolean isErrorData;
    private UpdateFeedReceiver updateLocalFeedReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private AsyncTask feedTask;
    private SoundPool soundPool;
    private int soundId;

    /**
     * Any plain message adds the current heatmap to the map when one exists; Runnables posted here
     * (notification refresh, delayed reload) run as callbacks and do not reach handleMessage.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (heatmap != null) {
                mBaiduMap.addHeatMap(heatmap);
            }
        }
    };

    /**
     * Removed from the map and set to null at the start of every handlerPoint call.
     */
    private HeatMap heatmap;
    /**
     * JSON filter sent as "filters" with every map search. It is built in onCreate for the isSelf
     * mode, cleared by the switchMap3 button, and its presence decides whether switchMap3 takes
     * part in the chrome animations.
     */
    private String filterContent;
    /**
     * Screen origin; loadData converts this top-left corner to a map coordinate to measure how far
     * the visible area reaches from the center.
     */
    private Point pt = new Point(0, 0);
    private SendFeedUtils sendFeedUtils;

    /**
     * Drags the floating notification icon. Down records the press; each move shifts the icon by
     * the finger's increment, clamped vertically between the top of searchEt and the bottom of
     * switchMap2 minus the icon height and horizontally inside the container. Up snaps the icon to
     * the nearer side in 200 ms. Returning true on release after a drag of more than 2 dp keeps
     * the click listener from also firing; a short press returns false so onClick runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                actionDownX = event.getRawX();
                actionDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                // The deltas are previous minus current, so they are subtracted from the icon
                // position; e.g. lastX 300 and raw x 290 give dx 10 and move the icon 10 px left.
                float dx = lastX - event.getRawX();
                float dy = lastY - event.getRawY();
                float finalY = tvNotifyNumber.getY() - dy;
                float finalX = tvNotifyNumber.getX() - dx;

                if (finalY < searchEt.getTop()) {
                    finalY = searchEt.getTop();
                } else if (finalY > rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight()) {
                    finalY = rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight();
                }

                if (finalX < 0) {
                    finalX = 0;
                } else if (finalX > containerWidth - tvNotifyNumber.getWidth()) {
                    finalX = containerWidth - tvNotifyNumber.getWidth();
                }

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), finalY);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), finalX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                // A zero duration makes the animator jump the icon straight to the clamped
                // position on each move event.
                animatorSet.setDuration(0);
                animatorSet.start();

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                float endX = 0;

                // With containerWidth 1080, a release at raw x 700 is past 540, so the icon snaps
                // to 1080 minus its width; a release at 400 snaps it to 0.
                if (event.getRawX() > containerWidth / 2) {
                    endX = containerWidth - tvNotifyNumber.getWidth();
                } else {
                    endX = 0;
                }

                // The y animator runs from the current y to the same value, so only the horizontal
                // snap is visible.
                ObjectAnimator endAniY = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(),
                        tvNotifyNumber.getY());
                ObjectAnimator endAniX = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), endX);
                AnimatorSet endAniSet = new AnimatorSet();
                endAniSet.playTogether(endAniX, endAniY);
                endAniSet.setDuration(200);
                endAniSet.start();

                lastX = event.getRawX();
                lastY = event.getRawY();

                float offsetX = Math.abs(lastX - actionDownX);
                float offsetY = Math.abs(lastY - actionDownY);
                // Distance from the press point; e.g. offsets of 3 and 4 px give 5 px, which
                // counts as a drag if 2 dp is smaller than that on the device.
                double offset = Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                if (offset > DeviceUtils.dip2px(2)) {
                    return true;
                }
                break;

        }
        return false;
    }

    /**
     * Only notifications for the role currently bound to the activity refresh the badge, and the
     * refresh is posted to handler so showUnReadMsgCount runs on that handler's thread.
     */
    @Override
    public void onNotify(DbNotifyBean notifyBean, long roleId) {
        if (notifyBean != null && roleId == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUnReadMsgCount();
                }
            });
        }
    }

    public RadioMapFragment() {
    }

    /**
     * setMapCustomFile runs here, before onCreateView inflates the TextureMapView, so the custom
     * style path is already set when the map view is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMapCustomFile();
        if (getArguments() != null) {
            isSelf = getArguments().getBoolean("isSelf");
        }

        // The normal mode registers the local broadcast that reports the send result of the
        // pending feed, looks for an earlier failed feed, subscribes to notification updates and
        // loads the click sound; the isSelf mode only builds a content filter.
        if (!isSelf) {
            sendFeedUtils = new SendFeedUtils(activity);
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            updateLocalFeedReceiver = new UpdateFeedReceiver();
            IntentFilter feedListFilter = new IntentFilter();
            // The action is this literal string, so a sender must broadcast exactly the same text
            // for the receiver to fire.
            feedListFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
            localBroadcastManager.registerReceiver(updateLocalFeedReceiver, feedListFilter);
            loadLocalFailureFeed();
            NotifyCenterHandler.getInstance().setListener(this);
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, R.raw.water, 1);
        } else {
            // A nonzero "type" extra filters by that type; otherwise the filter is the role from
            // the "role_id" extra, or the current role when that extra is 0. E.g. type 0 and
            // role_id 0 give {"rids":[current role id]}.
            int type = activity.getIntent().getIntExtra("type", 0);
            Map<String, Object> map = new HashMap<>();
            if (type != 0) {
                List<Integer> list = new ArrayList<>();
                list.add(type);
                map.put("types", list);
            } else {
                List<Long> list = new ArrayList<>();
                long roleId = activity.getIntent().getLongExtra("role_id", 0);
                list.add(roleId == 0 ? AppApplication.getCurrentUserRole(activity.getBindIid()).getId() : roleId);
                map.put("rids", list);
            }
            JSONObject object = new JSONObject(map);
            filterContent = object.toString();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Views are wired first; afterwards initAdv needs the banner views, initBaiduMap the map
        // view, initSearchPoi the search field, delete icon and adapter, and initCloud the
        // CloudDrawable created just before it, so these calls must stay after their views are
        // found.
        rootView = inflater.inflate(R.layout.fragment_radio_map, container, false);
        setNavigationBarBackground();
        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        searchList = (ListView) rootView.findViewById(R.id.searchList);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        llBottomToolBar = rootView.findViewById(R.id.llBottomToolBar);
        btnPublish = (Button) rootView.findViewById(R.id.btnPublish);
        btnPublish.setOnClickListener(this);
        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        // Touching the suggestion list only hides the keyboard; returning false leaves scrolling
        // and item clicks working.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(activity);
                return false;
            }
        });
        // Picking a suggestion animates the map to its point; clearing the text then triggers
        // afterTextChanged, which empties the adapter and hides the delete icon.
        searchList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo suggestionInfo = (SuggestionResult.SuggestionInfo) parent
                        .getItemAtPosition(position);
                searchButtonProcess(suggestionInfo);
                BaseUtils.hideKeyBoard(activity);
                searchEt.getText().clear();
                searchList.setVisibility(View.GONE);

            }
        });

        /**
         * 推广传送带
         */
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        adv1 = (ImageView) rootView.findViewById(R.id.adv1);
        adv2 = (ImageView) rootView.findViewById(R.id.adv2);
        adv3 = (ImageView) rootView.findViewById(R.id.adv3);

        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        delEdit.setOnClickListener(this);

        // On KITKAT and later, outside the isSelf mode, the icon row is pushed down by the status
        // bar height and topCovering is sized to exactly cover the status bar; in any other case
        // topCovering stays null, which initAnimation checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSelf) {
            int statusBarHeight = com.zenvolio.app.util.common.BaseUtils.getStatusBarHeight(activity);
            View fakeStatusBar = rootView.findViewById(R.id.iconRl);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fakeStatusBar.getLayoutParams();
            layoutParams.topMargin += statusBarHeight;
            fakeStatusBar.setLayoutParams(layoutParams);

            topCovering = rootView.findViewById(R.id.topCovering);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topCovering.getLayoutParams();
            params.height = statusBarHeight;
            if (!activity.isChangeStatusBar()) {
                topCovering.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            }
            topCovering.setLayoutParams(params);
        }

        // The adapter must exist before initSearchPoi installs the text watcher, because
        // afterTextChanged calls adapter.setInfos.
        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
        switchMap3 = (ImageView) rootView.findViewById(R.id.switchMap3);
        mapPubView = (GlobalMapPublishView) rootView.findViewById(R.id.globalMapPublishView);
        mapPubView.setOnItemClick(itemClick);
        refreshView = (ImageView) rootView.findViewById(R.id.switchMap4);
        switchMap3.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        locationShow = rootView.findViewById(R.id.location_show_v);
        searchRl = rootView.findViewById(R.id.searchRl);
        rootView.findViewById(R.id.switchMap2).setOnClickListener(this);
        if (activity.getBindIid() == 1000) {
            searchRl.setBackgroundResource(R.drawable.hxy_navigation_bar_bg);
        }
        if (isSelf) {
            searchRl.setVisibility(View.GONE);
        }
        drawable = new CloudDrawable();

        initAdv();
        //baiduMap底图
        initBaiduMap();
        //搜索
        initSearchPoi();

        //云组件
        initCloud();

        if (isSelf) {
            hideAllBtn();
            loadSlefLocation();
        }
        return rootView;
    }

    /**
     * Skipped in the isSelf mode, leaving tvNotifyNumber null; showUnReadMsgCount and onTouch
     * dereference it, so they are only reached in the normal mode, where onCreate registers the
     * notification listener.
     */
    private void initCloud() {
        if (isSelf) return;
        tvNotifyNumber = (ImageView) rootView.findViewById(R.id.tvNotifyNumber);
        tvNotifyNumber.setImageDrawable(drawable);
        tvNotifyNumber.setOnClickListener(this);
        tvNotifyNumber.setOnTouchListener(this);

        // Keeps the container size current for the drag bounds in onTouch whenever the icon's
        // layout changes.
        tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // 确定容器的高宽
                containerHeight = rootView.getHeight();
                containerWidth = rootView.getWidth();
            }
        });

        showUnReadMsgCount();
    }

    /**
     * A count of 0 hides the icon; a nonzero count plays the scale-in animation when the icon was
     * not already visible and writes the count into the drawable, capped at "99+". E.g. 42 shows
     * "42" and 100 shows "99+".
     */
    private void showUnReadMsgCount() {
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity
                .getBindIid()).getId());
        if (unReadCount == 0) {
            tvNotifyNumber.setVisibility(View.GONE);
        } else {
            if (tvNotifyNumber.getVisibility() != View.VISIBLE) {
                //开启动画
                animation(0, 1);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }

            if (unReadCount >= 100) {
                drawable.setUnRead("99+");
            } else {
                drawable.setUnRead("" + unReadCount);
            }
        }
    }

    /**
     * Animates the CloudDrawable scale from start to end over 300 ms. When shrinking to 0, the
     * frame that reports exactly 0 hides the icon and opens the notification center with request
     * code 100, so the screen change waits for the animation to finish.
     */
    private void animation(float start, final float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                drawable.setScale(value);
                if (end == 0 && value == 0) {
                    tvNotifyNumber.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Each banner slot is sized from the screen width: width over 4.5 and height over 9; e.g. a
     * 1080 px screen gives 240 by 120 px.
     */
    private void initAdv() {
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) adv1.getLayoutParams();
        layoutParams2.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        layoutParams2.height = DeviceUtils.getScreenWidth() / 9;

        adv1.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) adv2.getLayoutParams();
        layoutParams3.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        layoutParams3.height = DeviceUtils.getScreenWidth() / 9;
        adv2.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) adv3.getLayoutParams();
        layoutParams4.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        layoutParams4.height = DeviceUtils.getScreenWidth() / 9;
        adv3.setLayoutParams(layoutParams4);


    }

    /**
     * 初始化搜索Poi
     */
    private void initSearchPoi() {
        if (isSelf) return;
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field sends no request; a late result for the previous keyword is still
                // handled by onGetSuggestionResult, which hides the list when the field is empty.
                if (s.length() <= 0) {
                    return;
                }
                // Suggestions are requested on every non-empty text change with the keyword and a
                // fixed city; results arrive asynchronously in onGetSuggestionResult.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city("深圳"));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    delEdit.setVisibility(View.GONE);
                    searchList.setVisibility(View.GONE);
                    adapter.setInfos(null);
                } else {
                    delEdit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies one search response: bumps index, drops any heatmap, adds or refreshes one marker
     * per bubble tagged with the new index, then removes stale markers (those with an older title)
     * to approach 50 in total. E.g. 70 markers with 30 stale removes 20 stale, leaving 50; 100
     * markers with 20 stale removes all 20, leaving 80; 40 markers with 30 stale removes none.
     * Markers from the current response are never removed here.
     */
    private void handlerPoint(List<Bubble> data) {

        if (drawableMarker == null)
            drawableMarker = new HashMap<>();
        index++;

        if (heatmap != null) {
            heatmap.removeHeatMap();
            heatmap = null;
        }

        if (data != null && data.size() > 0) {
            for (Bubble marker : data) {
                addOverlay(marker);
            }
        }

        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Marker> entry : drawableMarker.entrySet()) {
            // Stale keys are collected in HashMap iteration order, so which stale markers are
            // dropped in the partial case follows that order, not their age.
            if (!entry.getValue().getTitle().equals(String.valueOf(index))) {
                keys.add(entry.getKey());
            }
        }
        if (keys.size() > 0) {
            // count is how many markers exceed 50; when it is 0 or negative the loop below runs
            // zero times, so nothing is removed.
            int count = drawableMarker.size() - 50;
            if (keys.size() >= count) {
                for (int i = keys.size() - 1; i > keys.size() - count - 1; i--) {
                    Marker remove = drawableMarker.remove(keys.get(i));
                    if (remove != null)
                        remove.remove();
                }
            } else {
                for (int i = 0; i < keys.size(); i++) {
                    drawableMarker.remove(keys.get(i)).remove();
                }
            }
        }
    }

    /**
     * Draws or refreshes the marker for one bubble. Resetting CLoad first makes getView start a
     * fresh image load that will redraw the icon when it finishes. An existing key keeps its
     * marker and position and only gets a new icon, extra info and the current index title; a new
     * key converts the bubble's coordinates and adds a growing marker at z-index 5.
     */
    private void addOverlay(final Bubble markerParamer) {
        markerParamer.setCLoad(false);
        if (drawableMarker == null)
            drawableMarker = new HashMap<>();

        if (drawableMarker.containsKey(markerParamer.getStringID())) {
            // fromView snapshots the marker view as it is now, showing the placeholder image, so
            // the loaded image only appears once updateOverlay takes a new snapshot.
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(markerParamer, true, null));
            drawableMarker.get(markerParamer.getStringID()).setIcon(bitmap);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", markerParamer);
            drawableMarker.get(markerParamer.getStringID()).setExtraInfo(bundle);
            drawableMarker.get(markerParamer.getStringID()).setTitle(String.valueOf(index));
        } else {
            LatLng ll = new LatLng(markerParamer.getLocation().getLat(), markerParamer.getLocation().getLon());
            converter = converter.coord(ll);
            ll = converter.convert();
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(markerParamer, true, null));

            OverlayOptions option = new MarkerOptions()
                    .position(ll)
                    .icon(bitmap)
                    .zIndex(5)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker mk = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", markerParamer);
            mk.setExtraInfo(bundle);
            mk.setTitle(String.valueOf(index));
            drawableMarker.put(markerParamer.getStringID(), mk);
        }

    }

    /**
     * Builds or reuses the marker view. A null v inflates a new view and sets the badge color and
     * count, which are set only then; a passed v reuses its holder, as updateOverlay does. While
     * CLoad is false an image load starts; when it finishes or fails it sets CLoad and calls
     * updateOverlay with the same view, whose getView call has CLoad true and therefore starts no
     * further load.
     */
    private View getView(final Bubble markerParamer, final boolean isCallBack, View v) {
        ViewHolder viewHolder;
        if (v == null) {
            v = View.inflate(activity, R.layout.layout_pop_mark_ai, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) v.findViewById(R.id.mark_iv);
            viewHolder.bg = v.findViewById(R.id.bg);
            viewHolder.unreadTv = (TextView) v.findViewById(R.id.unread_tv);
            v.setTag(viewHolder);

            // A color of 0 leaves the badge's own background color.
            if (markerParamer.getColor() != 0)
                viewHolder.unreadTv.getBackground().setColorFilter(createColor(markerParamer.getColor()),
                        PorterDuff.Mode.SRC_IN);
            if (markerParamer.getNum() > 0) {
                viewHolder.unreadTv.setVisibility(View.VISIBLE);
                viewHolder.unreadTv.setText(String.valueOf(markerParamer.getNum()));
            } else {
                viewHolder.unreadTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        setViewWH(viewHolder.iv, markerParamer.getShape());
        if (!markerParamer.isCLoad()) {
            final int[] wh = getImageWH(markerParamer.getShape());
            if (TextUtils.isEmpty(markerParamer.getImg())) {
                viewHolder.iv.setImageResource(R.drawable.map_img_text);
            } else {

                final View finalV = v;
                final ViewHolder finalViewHolder = viewHolder;
                Glide.with(this)
                        .load(BaseUtils.transformImageUrl(markerParamer.getImg(), wh[0], wh[1]))
                        .asBitmap()
                        .error(R.drawable.map_img_text)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                finalViewHolder.iv.setImageBitmap(transformation.transform(Glide.get(activity)
                                        .getBitmapPool(), resource, wh[0], wh[1]));
                                // Only the first completion redraws the marker; a call with
                                // isCallBack false, or a bubble already marked loaded, just sets
                                // the image on the view.
                                if (isCallBack && !markerParamer.isCLoad()) {
                                    markerParamer.setCLoad(true);
                                    updateOverlay(markerParamer, finalV);

                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                if (isCallBack && !markerParamer.isCLoad()) {
                                    markerParamer.setCLoad(true);
                                    Glide.with(activity)
                                            .load(R.drawable.map_img_text)
                                            .bitmapTransform(transformation)
                                            .into(finalViewHolder.iv);
                                    LogUtils.e(TAG, "onLoadFailed:" + markerParamer.getImg());
                                    updateOverlay(markerParamer, finalV);
                                }
                            }
                        });
            }
        }
        return v;
    }

    /**
     * Does nothing when the marker's key is no longer in drawableMarker, e.g. after a zoom change
     * cleared the map or handlerPoint dropped it as stale, so a late image load cannot revive it.
     */
    private void updateOverlay(final Bubble markerParamer, View v) {
        if (drawableMarker.containsKey(markerParamer.getStringID())) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(getView(markerParamer, !markerParamer.isCLoad
                    (), v));
            drawableMarker.get(markerParamer.getStringID()).setIcon(bitmap);
        }
    }

    /**
     * The image view is given the size from getImageWH, the same size used to request and crop the
     * picture.
     */
    private void setViewWH(View iv, int type) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        int[] wh = getImageWH(type);
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Returns 138 by 138 px for every shape type.
     */
    private int[] getImageWH(int type) {
        return new int[]{138, 138};
    }

    /**
     * 颜色转换
     */
    public int createColor(int color) {
        int red = (color & 0xff0000) >> 16; //取高两位
        int green = (color & 0x00ff00) >> 8; //取中两位
        int blue = color & 0x0000ff; //取低两位
        return Color.rgb(red, green, blue);
    }

    /**
     * 初始化地图
     */
    private void initBaiduMap() {
        transformation = new CircleCropTransformation(Glide.get(activity).getBitmapPool());
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);//设置指南针

        if (!isSelf) {
            MapStatusUpdate zoomMap = com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(zoomLevel);//缩放级别
            mBaiduMap.animateMapStatus(zoomMap);
        }
        //地图跟随地址
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        //定位
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        // bd09ll fixes match the map's own coordinates, so setLocationForMap can use them without
        // conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(30000);
        locationClient.setLocOption(option);
        locationClient.start();

        //地图跟随地址
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Moves the compass to 70 px from the left and 140 dp above the bottom of the
                // screen once the map has loaded.
                mBaiduMap.setCompassPosition(new Point(70, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(140)));
                TextureMapView.setMapCustomEnable(true);
            }
        });
        mBaiduMap.setOnMarkerClickListener(mMarkerlis);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                // Taps on the map or on a POI toggle the chrome, except while the publishing panel
                // is open or in the isSelf mode; the POI handler returns false so the map keeps
                // its own POI handling.
                if (!mapPubView.isShow()&& !isSelf) {
                    initAnimation();
                }
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public boolean onMapPoiClick(MapPoi poi) {
                if (!mapPubView.isShow()&& !isSelf) {
                    initAnimation();
                }
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            // Every settled change records the center and reverse-geocodes it for the address
            // label. The first one records the baseline and loads. After that, a zoom change
            // clears the map and all markers and reloads, while at the same zoom only a pan of
            // more than half the view reloads; e.g. on a 1080 by 1920 view a 600 px horizontal pan
            // reloads and a 500 by 900 px pan does not.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentTempLocation = mapStatus.target;
                reverseGeoCode();
                LogUtils.e(TAG, "onMapStatusChangeFinish");
                if (currentLocation == null) {
                    resetCurrentLocation(mapStatus);
                    loadData();
                } else {
                    // currentZoom.currentLevel is the zoom stored by the last
                    // resetCurrentLocation, compared here as a float, so any fractional zoom
                    // change counts.
                    if (currentZoom.currentLevel != mapStatus.zoom) {
                        mBaiduMap.clear();
                        // drawableMarker is cleared together with the map so no entry points at a
                        // marker that mBaiduMap.clear already removed.
                        if (drawableMarker != null)
                            drawableMarker.clear();
                        resetCurrentLocation(mapStatus);
                        loadData();
                    } else {
                        if (calculateMapChange()) {
                            resetCurrentLocation(mapStatus);
                            loadData();
                        }

                    }
                }
            }
        });

    }

    /**
     * Fallback label built from the center coordinates, used when reverse geocoding returns no
     * address.
     */
    private void setAddressTvContent() {
        currentTempAddress = BaseUtils.assemblyLatLng(currentTempLocation);
        addressTv.setText(currentTempAddress);
    }

    /**
     * The isSelf mode shows only the map: search, banners, the locate, filter and refresh buttons
     * and the bottom cover are hidden.
     */
    private void hideAllBtn() {
        searchRl.setVisibility(View.GONE);
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);

        rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
        switchMap3.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
    }

    /**
     * Toggles the chrome on each call. Hiding slides each part off in its own direction (banners
     * left, buttons right, top cover and the host's app bar up, the bottom toolbar 10% of its
     * height down, the host's tab bar down); showing plays the reverse. Banner slots take part
     * only up to banners.size(), switchMap3 only with a filter, and the refresh button only after
     * a load error.
     */
    private void initAnimation() {
        if (!isHideBtn) {
            isHideBtn = true;

            searchRl.setVisibility(View.GONE);
            if (topCovering != null) {
                topCovering.setVisibility(View.GONE);
                startAnimation(0, 0, 0, -1, topCovering);
            }

            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv1);
                }

                if (banners.size() > 1) {
                    adv2.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv2);
                }

                if (banners.size() > 2) {
                    adv3.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv3);
                }
            }

            rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap2));

            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, switchMap3);
            }

            if (isErrorData) {
                refreshView.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, refreshView);
            }

            llBottomToolBar.setVisibility(View.GONE);
            startAnimation(0, 0, 0, 0.1f, llBottomToolBar);

            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.GONE);
                startAnimation(0, 0, 0, -1, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.GONE);
                startAnimation(0, 0, 0, 1, ((IndexActivity) activity).getTabBottomTool());
            }

            rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
        } else {
            if (topCovering != null) {
                topCovering.setVisibility(View.VISIBLE);
                // Showing the chrome again forces the top cover to blue, whether or not the
                // activity changes its own status bar.
                topCovering.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            }
            isHideBtn = false;
            searchRl.setVisibility(View.VISIBLE);
            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv1);
                }

                if (banners.size() > 1) {
                    adv2.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv2);
                }

                if (banners.size() > 2) {
                    adv3.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv3);
                }
            }

            rootView.findViewById(R.id.switchMap2).setVisibility(View.VISIBLE);
            startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap2));

            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, switchMap3);
            }

            if (isErrorData) {
                refreshView.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, refreshView);
            }

            llBottomToolBar.setVisibility(View.VISIBLE);
            startAnimation(0, 0, 0.1f, 0, llBottomToolBar);

            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.VISIBLE);
                startAnimation(0, 0, -1, 0, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.VISIBLE);
                startAnimation(0, 0, 0.1f, 0, ((IndexActivity) activity).getTabBottomTool());
            }

            rootView.findViewById(R.id.bottomCovering).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deltas are fractions of the view's own size, e.g. toXDelta -1 moves it left by its full
     * width and 0.1f down by a tenth of its height; with no fill-after, the view returns to its
     * layout position after 300 ms.
     */
    private void startAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation
                .RELATIVE_TO_SELF, toYDelta);
        translateAnimation.setDuration(300);
        view.startAnimation(translateAnimation);
    }

    /**
     * Records the baseline that calculateMapChange and loadData use: center, its screen point, and
     * the zoom band with the exact level.
     */
    private void resetCurrentLocation(MapStatus mapStatus) {
        currentLocation = mapStatus.target;
        currentPt = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        currentZoom = MapZoom.createZoom(mapStatus.zoom);
    }

    /**
     * The address comes back asynchronously in onGetReverseGeoCodeResult; without a settled center
     * nothing is requested.
     */
    public void reverseGeoCode() {
        if (currentTempLocation != null)
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentTempLocation));
    }

    /**
     * Description：计算地图状态一发生改变
     */
    private boolean calculateMapChange() {
        Point pt = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        int disX = Math.abs(pt.x - currentPt.x);
        int disY = Math.abs(pt.y - currentPt.y);
        LogUtils.e(TAG, "disX: " + disX + " disY:  " + disY);
        if (disX > mapView.getWidth() / 2 || disY > mapView.getHeight() / 2)
            return true;
        else
            return false;
    }

    /**
     * Requests promoted items with type 4 and the current time in seconds as "weight"; a
     * successful non-null list is appended to the marquee, and nothing is requested in the isSelf
     * mode.
     */
    private void loadMarqueeViewData() {
        if (isSelf) return;
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("type", 4);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("weight", System.currentTimeMillis() / 1000);
        apiParam.setUrl(Url.MAP_RECOMEND);
        apiParam.setResponseClazz(MapRecomdResponse.class);
        executeRequest(new ApiRequest<>(apiParam, new MyResponseListener<MapRecomdResponse>(activity) {
            @Override
            public void onResponse(MapRecomdResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getData() != null) {
                    initMarqueeView(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }), false);
    }

    /**
     * Appends unseen promoted items to the marquee as icon and name views and restarts scrolling.
     * A click on an item whose JSON has aid 100 opens the bubble parsed from "p"; any other aid
     * shows a toast. The item is then removed, and with 3 or fewer queued views more are
     * requested.
     */
    private void initMarqueeView(List<MapRecomd> data) {
        int len = DeviceUtils.dip2px(32);
        marqueeView.setViewMargin(DeviceUtils.getScreenWidth());
        isExistMarquee = true;
        if (bulletData == null)
            bulletData = new ArrayList<>();
        for (final MapRecomd recomd : data) {
            if (!bulletData.contains(recomd) && recomd != null) {
                bulletData.add(recomd);
                View v = layoutInflater.inflate(R.layout.item_marquee_content, null, false);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);
                TextView tv = (TextView) v.findViewById(R.id.tv);

                if (!TextUtils.isEmpty(recomd.getImg())) {
                    Glide.with(activity)
                            .load(BaseUtils.transformImageUrl(recomd.getImg(), len, len))
                            .placeholder(R.drawable.placeholder_circle)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(iv);
                }
                tv.setText(recomd.getName());
                LogUtils.e(TAG, recomd.toString());
                marqueeView.addViewInQueue(v);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!TextUtils.isEmpty(recomd.getData())) {
                            try {
                                JSONObject object = new JSONObject(recomd.getData());
                                if (object.optInt("aid") == 100) {
                                    Bubble bubble = MyGsonUtils.fromJson(object.optString("p"), Bubble.class);
                                    MapProtocolHandler.handleEvent(activity, bubble);
                                } else {
                                    ToastUtils.showToast(activity, "暂未支持其他类型跳转");
                                }
                                // Removal and refill run for both aid branches but are skipped
                                // when the item's JSON fails to parse, because the exception jumps
                                // to the catch.
                                marqueeView.removeViewInQueue(v);
                                if (marqueeView.getChildView() <= 3) {
                                    loadMarqueeViewData();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setScrollSpeed(8);
        marqueeView.setScrollDirection(2);
        marqueeView.startScroll();

    }

    /**
     * Description：获取数据
     */
    private void loadData() {
        if (mapPubView.isShow()) return;
        if (currentLocation == null) {
            return;
        }
        double raidus = DistanceUtil.getDistance(mBaiduMap.getProjection().fromScreenLocation(pt),
                currentLocation);
        LatLng gcj02 = PositionUtil.bd09_To_Gcj02(currentLocation.latitude, currentLocation.longitude);

        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("lat", gcj02.latitude);
        apiParam.putParam("lng", gcj02.longitude);
        apiParam.putParam("level", (int) (currentZoom.currentLevel + 0.45f));
        apiParam.putParam("radius", raidus * 0.8);
        apiParam.putParam("type", dType);
        if (!TextUtils.isEmpty(filterContent)) {
            apiParam.putParam("filters", filterContent);
        }
        LogUtils.e(TAG, "W: " + mapView.getWidth() + " H:  " + mapView.getHeight() + " onMapStatusChangeFinish--地图状态改变结束 "
                + raidus + " 米" + filterContent);

        apiParam.setUrl(Url.MAP_SEARCH);
        apiParam.setResponseClazz(MapRegionResponse.class);
        executeRequest(new ApiRequest<>(apiParam, new MyResponseListener<MapRegionResponse>(activity) {
            @Override
            public void onResponse(MapRegionResponse response) {
                super.onResponse(response);
                // A response that arrives after the publishing panel opened is dropped so bubbles
                // do not reappear on the map the panel cleared.
                if (mapPubView.isShow()) return;
                LogUtils.e(TAG, "onResponse:  米");
                if (response.isSuccess()) {
                    refreshView.setVisibility(View.GONE);
                    isErrorData = false;
                    if (response.getData() != null) {
                        handlerPoint(response.getData());
                    }

                    // Banner data is applied only in the normal mode, where the banner slots are
                    // in use.
                    if (response.getData1() != null && !isSelf) {
                        setHotAdv(response.getData1());
                    }
                } else {
                    isErrorData = true;
                    refreshView.setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isErrorData = true;
                refreshView.setVisibility(View.VISIBLE);
            }
        }), false);



    }

    /**
     * Fetches the role's stored position as JSON with lng, lat and an integer ratio used as zoom.
     * A value of 0 in any of them skips the move; otherwise the map animates there after 1000 ms.
     */
    private void loadSlefLocation() {
        ApiParam apiParam = new ApiParam();
        long roleId = activity.getIntent().getLongExtra("role_id", 0);
        apiParam.putParam("rid", roleId == 0 ? AppApplication.getCurrentUserRole(activity.getBindIid())
                .getId() : roleId);
        apiParam.setUrl(Url.MAP_BUBBLE_ME);
        apiParam.setResponseClazz(MapBubbleMeResponse.class);
        executeRequest(new ApiRequest<>(apiParam, new MyResponseListener<MapBubbleMeResponse>(activity) {
            @Override
            public void onResponse(MapBubbleMeResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getData() != null) {
                    try {
                        JSONObject object = new JSONObject(response.getData());
                        final double lng = object.optDouble("lng");
                        final double lat = object.optDouble("lat");
                        final float ratio = object.optInt("ratio");
                        if (lng == 0 || lat == 0 || ratio == 0) {
                            return;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapStatusUpdate mapStatusUpdate = com.baidu.mapapi.map.MapStatusUpdateFactory
                                        .newMapStatus(new MapStatus.Builder()
                                                .target(new LatLng(lat, lng))
                                                .zoom(ratio)
                                                .build());
                                mBaiduMap.animateMapStatus(mapStatusUpdate);
                            }
                        }, 1000);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }), false);
    }

    /**
     * Fills up to three banner slots from the list in order, and any further banners are ignored.
     * Every slot is hidden first; each slot that has a banner loads its image and runs the
     * banner's action on click, and is made visible only while the chrome is not hidden.
     */
    private void setHotAdv(List<MapBanner> data) {
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        this.banners = data;
        if (data != null) {
            if (data.size() > 0) {

                if (!isHideBtn) {
                    adv1.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = data.get(0);
                Glide.with(this)
                        .load(banner.getLittleImg())
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .into(adv1);
                adv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null)
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                    }
                });
            }
        }

        if (data != null) {
            if (data.size() > 1) {
                if (!isHideBtn) {
                    adv2.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = data.get(1);
                Glide.with(this)
                        .load(banner.getLittleImg())
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .into(adv2);
                adv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null)
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                    }
                });
            }
        }

        if (data != null) {
            if (data.size() > 2) {
                if (!isHideBtn) {
                    adv3.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = data.get(2);
                Glide.with(this)
                        .load(banner.getLittleImg())
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .into(adv3);
                adv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null)
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                    }
                });
            }
        }
    }

    /**
     * Does nothing before the first accepted location fix.
     */
    public void onLocation() {
        if (this.mLocation != null)
            setLocationForMap(mLocation);
    }

    /**
     * 设置点击监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchMap2:
                onLocation();
                break;
            case R.id.switchMap3:
                if (filters != null) {
                    filters = null;
                    filterContent = null;
                    loadData();
                }
                switchMap3.setVisibility(View.GONE);
                break;
            case R.id.switchMap4:
                loadData();
                break;
            case R.id.btnSearch:
                startActivity(new Intent(activity, TrackListActivity.class));
                break;
            case R.id.btnPublish:
                onPublishMapClick();
                break;
            case R.id.delEdit:
                searchEt.getText().clear();
                break;
            case R.id.tvNotifyNumber:
                animation(1, 0);
                soundPool.play(soundId, 1, 0.3f, 1, 0, 1f);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A confirm with type 1 resends the pending feed; any other type deletes it from the local
     * store. Cancel always deletes it for the current role.
     */
    private void showDialog(String content, final int type) {
        final TextDialog pDialog = new TextDialog().create(activity);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setCancelable(true);
        pDialog.setTitle(content);
        pDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                if (type == 1) {
                    sendFeedUtils.sendFeed(feed);
                } else {
                    FeedHandler.deleteFeedByFeedId(feed.getFeedId(), BaseApplication.getCurrentUserRole(activity
                                    .getBindIid())
                            .getId(), 0);
                }
            }
        });
        pDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedHandler.deleteFeedByFeedId(feed.getFeedId(), BaseApplication.getCurrentUserRole(activity
                                .getBindIid())
                        .getId(), 0);
                pDialog.dismiss();
            }
        });
    }

    /**
     * Returns at once if the panel is already open. Otherwise it hides the chrome, opens the
     * panel, removes every marker so the map is bare while publishing, and drops the center pin in
     * from half the map height above over 300 ms. loadData stays idle until the panel closes, and
     * onCloseClick reloads.
     */
    public void onPublishMapClick() {
        if (mapPubView.isShow()) return;

        initAnimation();
        if (mapPubView.isShow()) {
            mapPubView.dismiss();
        } else {
            mapPubView.show();

            if (drawableMarker != null)
                drawableMarker.clear();
            mBaiduMap.clear();
            TranslateAnimation anim = new TranslateAnimation(0, 0, -mapView.getHeight() / 2.0f, 0);
            anim.setDuration(300);
            locationShow.startAnimation(anim);
            locationShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置自定义地图风格
     */
    public void setMapCustomFile() {
        TextureMapView.setMapCustomEnable(true);
        FileOutputStream out = null;
        InputStream inputStream = null;
        String customStyleFilePath = "custom_config.txt";// 已放置在 assets 中的地图样式文件
        if (activity.getBindIid() == 3065) {
            customStyleFilePath = "custom_config_3065.txt";// 已放置在 assets 中的地图样式文件
        }
        try {
            inputStream = activity.getAssets().open(customStyleFilePath);
            // The buffer is sized from available() and filled by a single read call.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            String modulePath = activity.getFilesDir().getAbsolutePath();
            File file = new File(modulePath + "/" + customStyleFilePath);
            if (!file.exists()) {
                file.createNewFile();
                out = new FileOutputStream(file);
                out.write(b);
            }
            TextureMapView.setCustomMapStylePath(modulePath + "/" + customStyleFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发起检索
     */
    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {
        if (info != null) {
            moveMapLocation(info.pt);
        }
    }

    /**
     * Map, marquee and location are resumed only while the fragment is not hidden; onHiddenChanged
     * resumes them when it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        isPause = false;
        if (!isHidden()) {
            mapView.onResume();
            if (isExistMarquee && marqueeView != null)
                marqueeView.reStartScroll();
            if (locationClient != null)
                locationClient.start();
        }

    }

    /**
     * Pausing happens once per resume cycle and only while visible; a hidden fragment was already
     * paused by onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause " + activity.getActivityClass() + "  1111");
        if (!isPause) {
            if (!isHidden()) {
                isPause = true;
                mapView.onPause();
                if (!isHidden()) {
                    if (isExistMarquee && marqueeView != null)
                        marqueeView.stopScroll();
                    if (locationClient != null)
                        locationClient.stop();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the listeners and broadcast, cancels the failed-feed lookup, releases the sound,
     * stops location and destroys the geocoder and suggestion search before destroying the map
     * view and calling super.
     */
    @Override
    public void onDestroy() {
        NotifyCenterHandler.getInstance().removeListener(this);
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }

        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateLocalFeedReceiver);
        }

        if (feedTask != null) {
            feedTask.cancel(true);
        }

        if(soundPool!=null){
            soundPool.stop(soundId);
            soundPool.release();
        }

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (bulletData != null) {
            bulletData.clear();
            bulletData = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Fixes without an address or radius are ignored. The first accepted fix centers the map in
     * the normal mode, and a second centering runs 1 s later if no map status change has yet set a
     * center. Later fixes only update mLocation for the locate button.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (mapView == null) return;
        if (bdLocation == null || !bdLocation.hasAddr()) {
            return;
        }

        if (!bdLocation.hasRadius()) {
            return;
        }

        LogUtils.e(TAG, "onReceiveLocation");
        this.mLocation = bdLocation;
        if (isReceivedLocation) {
            isReceivedLocation = false;
            if (!isSelf) {
                setLocationForMap(mLocation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTempLocation == null)
                            setLocationForMap(mLocation);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Animates the map center to the fix and draws the user's location dot with the fix radius as
     * accuracy.
     */
    private void setLocationForMap(BDLocation bdLocation) {
        LatLng latlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
        mBaiduMap.animateMapStatus(u);
        MyLocationData mLocData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(mLocData);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LogUtils.e(TAG, "onGetGeoCodeResult:" + geoCodeResult.getAddress());
    }

    /**
     * Removes the province name from the returned address before showing it; e.g. "ProvinceX CityY
     * RoadZ" with province "ProvinceX" shows " CityY RoadZ". An empty or null result falls back to
     * a coordinate label.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
            currentTempAddress = reverseGeoCodeResult.getAddress();

            if (currentTempAddress.contains(reverseGeoCodeResult.getAddressDetail().province)) {
                currentTempAddress = currentTempAddress.replace(reverseGeoCodeResult.getAddressDetail().province, "");
            }
            LogUtils.e(TAG, "currentTempAddress:" + currentTempAddress);
            addressTv.setText(currentTempAddress);
        } else {
            setAddressTvContent();
        }
    }

    /**
     * 移动到当前地
     */
    private void moveMapLocation(LatLng pt) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 地址搜索的数据及适配
     */
    private SearchResultAdapter adapter;

    /**
     * The list is shown only when results exist and the field still holds text, so a result for
     * text the user has since cleared stays hidden.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null ||
                TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(suggestionResult == null ? null : suggestionResult.getAllSuggestions());
            searchList.setVisibility(View.GONE);
        } else {
            adapter.setInfos(suggestionResult.getAllSuggestions());
            searchList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getItem and getView use infos without a null check; getCount returns 0 when infos is null,
     * so the list never asks for rows then.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return infos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_search_poi, null, false);
            }
            TextView titleTv = (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView addressTv = (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            titleTv.setText(info.key);
            addressTv.setText(info.city + "  " + info.district);

            return convertView;
        }
    }

    /**
     * Hiding pauses the map, marquee and location and, if the chrome was slid away, slides it back
     * so the host's bars are visible on the next screen. Showing resumes them and refills the
     * marquee when it has no views left.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e(TAG, "onHiddenChanged-" + hidden);
        if (hidden) {
            if (mapView != null)
                mapView.onPause();
            if (isExistMarquee && marqueeView != null)
                marqueeView.stopScroll();
            if (locationClient != null)
                locationClient.stop();
            if (isHideBtn) {
                initAnimation();
            }
        } else {
            if (mapView != null)
                mapView.onResume();

            if (isExistMarquee && marqueeView != null) {
                marqueeView.reStartScroll();
                if (marqueeView.getChildView() == 0) {
                    loadMarqueeViewData();
                }
            }
            if (locationClient != null)
                locationClient.start();
        }
    }

    /**
     * Only RESULT_OK results are handled; each case matches a request code started elsewhere in
     * this class, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 136: {
                    // The reload after MapDialogActivity closes is delayed 800 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 800);
                    break;
                }
                case 1000:
                    String[] images = data.getStringArrayExtra("extra_multiple_images_path");
                    if (currentTempLocation != null) {
                        Intent intent = new Intent(activity, FeedPublishActivity.class);
                        LatLng latLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation
                                .longitude);
                        intent.putExtra("lat", latLng.latitude);
                        intent.putExtra("lng", latLng.longitude);
                        intent.putExtra("address", currentTempAddress);
                        intent.putExtra("paths", images);
                        intent.putExtra("from", "from_photo_choose");
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1002);
                    } else {
                        BaseUtils.showToast(activity, "正在定位中");
                    }
                    break;
                case 1001:
                    String videoPath = data.getStringExtra("extra_video_path");
                    int duration = data.getIntExtra("extra_video_time", 0);
                    // A 640 by 480 thumbnail is taken from the video and saved under a name built
                    // from the current time; the bitmap is recycled after saving, and only the
                    // saved path is passed on.
                    Bitmap videoThumb = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, 1);
                    String thumbnailPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "",
                            videoThumb);
                    if (videoThumb != null) {
                        videoThumb.recycle();
                    }
                    if (currentTempLocation != null) {
                        Intent intentVideo = new Intent(activity, FeedPublishActivity.class);
                        intentVideo.putExtra("url", videoPath);
                        intentVideo.putExtra("imageUrl", thumbnailPath);
                        intentVideo.putExtra("duration", duration);
                        intentVideo.putExtra("from", "from_video_choose");
                        LatLng latLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation
                                .longitude);
                        intentVideo.putExtra("lat", latLng.latitude);
                        intentVideo.putExtra("lng", latLng.longitude);
                        intentVideo.putExtra("address", currentTempAddress);
                        intentVideo.putExtra("type", 1);
                        startActivityForResult(intentVideo, 1002);
                    } else {
                        BaseUtils.showToast(activity, "正在定位中");
                    }
                    break;
                // The publish screen returns the created feed as JSON; it becomes the pending
                // feed, is drawn at its location and stored locally until UpdateFeedReceiver
                // reports the send result.
                case 1002:
                    if (data != null && data.getExtras() != null && data.getExtras()
                            .containsKey("feed_string")) {
                        feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"),
                                MyFeed.class);
                        addLocalFeed(feed);
                    }
                    break;
                case 1003:
                    if (data != null) {
                        Bubble markerParamer = new Bubble();
                        String thumbUrl = data.getStringExtra("url");
                        String groupId = data.getStringExtra("room_number");
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        GeoPoint point = new GeoPoint();
                        point.setLat(lat);
                        point.setLon(lng);
                        markerParamer.setLocation(point);
                        markerParamer.setImg(thumbUrl);
                        markerParamer.setDid(groupId);
                        OperateMapAction action = new OperateMapAction();
                        action.setAid(100);
                        markerParamer.setAction(action);
                        markerParamer.setDtype(2);
                        // A key made from the current time keeps this marker from replacing an
                        // existing one; it carries the current index, so the next handlerPoint
                        // call treats it as stale.
                        markerParamer.setStringID(String.valueOf(System.currentTimeMillis()));
                        addOverlay(markerParamer);
                    }
                    break;
                case 1004:

                    if (data != null) {
                        Bubble markerParamer = new Bubble();
                        String thumbUrl = data.getStringExtra("imageUrl");
                        String groupId = String.valueOf(data.getLongExtra("id", 0));
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        GeoPoint point = new GeoPoint();
                        point.setLat(lat);
                        point.setLon(lng);
                        markerParamer.setLocation(point);
                        markerParamer.setImg(thumbUrl);
                        markerParamer.setDid(groupId);
                        OperateMapAction action = new OperateMapAction();
                        action.setAid(100);
                        markerParamer.setAction(action);
                        markerParamer.setDtype(12);
                        markerParamer.setStringID(String.valueOf(System.currentTimeMillis()));
                        addOverlay(markerParamer);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Marks the feed as local so its marker gets did -1, draws it, then saves it for the current
     * role.
     */
    public void addLocalFeed(MyFeed feed) {
        feed.setLocalFeed(true);
        transformFeeds(feed);
        FeedHandler.saveFeed(feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
    }

    /**
     * Builds a marker bubble from a feed. Its location JSON is read into coordinates, and the key
     * is the feed time, so redrawing the same feed after a successful send updates the existing
     * marker instead of adding one. Text and image feeds use Dtype 1, with an image feed showing
     * its first picture; video feeds use Dtype 10 and their thumbnail.
     */
    private void transformFeeds(MyFeed feed) {
        Location location = null;
        if (!TextUtils.isEmpty(feed.getLocation())) {
            location = MyGsonUtils.gson.fromJson(feed.getLocation(),
                    Location.class);
        }

        Bubble markerParamer = new Bubble();
        GeoPoint point = new GeoPoint();
        point.setLat(location.latitude);
        point.setLon(location.longitude);
        OperateMapAction action = new OperateMapAction();
        action.setAid(100);
        markerParamer.setAction(action);
        markerParamer.setLocation(point);
        if (feed.isLocalFeed()) {
            markerParamer.setDid(String.valueOf(-1));
        } else {
            markerParamer.setDid(String.valueOf(feed.getFeedId()));
        }
        markerParamer.setStringID(String.valueOf(feed.getFeedTime()));

        switch (feed.getFeedType()) {
            case 1:
                FeedContentText feedContentText = MyGsonUtils.fromJson(feed.getFeedContent(),
                        FeedContentText.class);
                feed.setFeedContentText(feedContentText);
                markerParamer.setDtype(1);
                break;
            case 2:
                FeedContentImage feedContentImage = MyGsonUtils.fromJson(feed.getFeedContent
                        (), FeedContentImage.class);
                feed.setFeedContentImage(feedContentImage);
                markerParamer.setDtype(1);
                if (feedContentImage.getImages() != null && feedContentImage.getImages().length > 0) {
                    markerParamer.setImg(feedContentImage.getImages()[0]);
                }
                break;
            case 3:
                FeedContentVideo feedContentVideo = MyGsonUtils.fromJson(feed.getFeedContent
                        (), FeedContentVideo.class);
                feed.setFeedContentVideo(feedContentVideo);
                markerParamer.setDtype(10);
                markerParamer.setImg(feedContentVideo.getVideoImage());
                break;
        }

        addOverlay(markerParamer);

    }

    /**
     * Holds the marker view's child views so updateOverlay can pass back an inflated view and
     * getView can reuse its image view.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView unreadTv;
        private View bg;
    }

    private static int[] steps = new int[]{5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000,
            50000, 100000, 200000, 500000, 1000000, 2000000};
    private static double stepDegree = (double) 2 * 2e-5;

    /**
     * Zoom bands: below 10 is DISTRIBUTE, 10 up to but not including 19 is GATHER, and 19 or more
     * is POINT; e.g. 9.5, 18.9 and 19 map to the three in turn. The bounds come from the literals
     * in createZoom, not from the start and end fields.
     */
    private enum MapZoom {

        DISTRIBUTE(3, 9, 1), GATHER(10, 18, 2), POINT(19, 21, 3);

        private int start;
        private int end;
        private int type;
        private float currentLevel;

        MapZoom(int start, int end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }

        /**
         * The level is written into the shared enum constant, so every reference to that constant
         * sees the level from the latest call.
         */
        public static MapZoom createZoom(float currentLevel) {
            if (currentLevel < 10) {
                DISTRIBUTE.currentLevel = currentLevel;
                return DISTRIBUTE;
            } else if (currentLevel >= 10 && currentLevel < 19) {
                GATHER.currentLevel = currentLevel;
                return GATHER;
            } else {
                POINT.currentLevel = currentLevel;
                return POINT;
            }
        }

    }

    /**
     * The host activity is cast to AppBarActivity and its app bar made transparent so the map
     * shows through; the isSelf mode leaves the bar as it is.
     */
    public void setNavigationBarBackground() {
        if (activity != null && !isSelf) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Ignored when no feed is pending. Success gives the feed its server id, redraws it under the
     * same key and clears it; failure flags it and offers a resend.
     */
    class UpdateFeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras().containsKey("is_success") && feed != null) {
                if (intent.getExtras().getBoolean("is_success")) {
                    long feedId = intent.getLongExtra("new_id", 0);
                    feed.setFeedId(feedId);
                    feed.setLocalFeed(false);
                    transformFeeds(feed);
                    feed = null;
                } else {
                    feed.setSendingFailure(true);
                    showDialog("发布动态失败，是否重新？", 1);
                }
            }
        }
    }

    /**
     * Looks up a failed feed for the current role on a background thread and returns null when no
     * role is bound. Back on the main thread, a feed flagged as failed becomes the pending feed,
     * is drawn, and the resend dialog is offered.
     */
    private void loadLocalFailureFeed() {
        if (isSelf) return;
        feedTask = new AsyncTask<Object, Object, MyFeed>() {

            @Override
            protected MyFeed doInBackground(Object... params) {
                if (BaseApplication.getCurrentUserRole(activity.getBindIid()) == null) {
                    return null;
                }

                return FeedHandler.getFailureFeedListByRoleId(BaseApplication.getCurrentUserRole
                        (activity.getBindIid()).getId(), 0);
            }

            @Override
            protected void onPostExecute(MyFeed myFeed) {
                if (myFeed != null) {
                    feed = myFeed;
                    if (feed.isSendingFailure()) {
                        transformFeeds(myFeed);
                        showDialog("发布动态失败，是否重新？", 1);
                    }
                }
            }

        };
        BaseUtils.executeAsyncTask(feedTask);
    }
}
