/*
 * Shows a Baidu map of content bubbles around the map centre and lets the user publish content at
 * that centre. Each finished camera move updates the centre and its address. When the zoom
 * changes, or the view drifts more than half a screen from the stored baseline, it calls loadData,
 * and handlerPoint turns the response into markers keyed by bubble id. Location fixes, suggestion
 * search, the marquee, banners and an unread badge all work through the same fields. The isSelf
 * argument selects a reduced mode that hides every control and filters to one role or type; full
 * mode also draws and resends locally stored feeds.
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
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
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
 * Acts as its own badge touch listener, location listener, geocoder and suggestion listener, and
 * notification listener, so all of those callbacks arrive on this one object and share its fields.
 */
public class GlobalMapFragment extends SuperFragment implements View.OnTouchListener, BDLocationListener, OnGetGeoCoderResultListener,
        OnGetSuggestionResultListener, NotifyCenterHandler.ReceiveNotifyListener {

    private static final String TAG = "GlobalMapFragment";
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private TextureMapView mapView;
    /**
     * Baseline centre in BD-09 from the last load decision; it stays null until the first camera
     * move finishes, and loadData does nothing while it is null.
     */
    private LatLng currentLocation;
    /**
     * Set once marquee data has arrived; the lifecycle callbacks only start or stop the marquee
     * when it is true.
     */
    private boolean isExistMarquee;
    private TextView addressTv;
    private ImageView switchMap3;
    private View locationShow;
    private GlobalMapPublishView mapPubView;
    private ImageView adv1;
    private ImageView adv2;
    private ImageView adv3;
    private GeoCoder geoCoder;
    private MarqueeView marqueeView;
    /**
     * Address text for currentTempLocation, taken from reverse geocoding or built from
     * coordinates; it is passed on to the publish screens.
     */
    private String currentTempAddress;
    /**
     * Current map centre in BD-09, updated on every finished camera move; every publish action
     * requires it to be non-null.
     */
    private LatLng currentTempLocation;
    /**
     * JSON of the active filters, sent as the filters parameter; null or empty means no filtering
     * and keeps switchMap3 out of the chrome animations.
     */
    private String filterContent;
    /**
     * Latest accepted location fix, used by the re-centre button.
     */
    private BDLocation mLocation;
    private LocationClient locationClient;
    /**
     * Feed waiting for a send result or a resend decision; the receiver, the dialog and the
     * failure-feed task all share it.
     */
    private MyFeed feed;
    private UpdateFeedReceiver updateLocalFeedReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private ImageView refreshView;
    /**
     * True after a failed map search, so the refresh button takes part in the chrome animations.
     */
    private boolean isErrorData;
    private View searchRl;
    /**
     * Markers on the map, keyed by bubble string id; each marker's title holds the refresh
     * generation (index) that last touched it.
     */
    private Map<String, Marker> drawableMarker;
    // 创建酷炫的数字效果
    private ImageView tvNotifyNumber;
    private CloudDrawable drawable;
    /**
     * Root view size, captured whenever the badge is laid out; it bounds the drag and decides
     * which edge the badge snaps to.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Raw screen point where the badge press began, used on release to tell a tap from a drag.
     */
    private float actionDownX;
    private float actionDownY;
    /**
     * Raw point of the previous move event; each move shifts the badge by the difference from it.
     */
    private float lastY;
    private float lastX;
    private long unReadCount;
    private EditText searchEt;
    private ListView searchList;
    /**
     * Created only outside self mode, so onDestroy checks it for null.
     */
    private SuggestionSearch mSuggestionSearch = null;
    private SearchResultAdapter adapter;
    /**
     * Search type sent with map requests and passed to the region dialog; setFilters resets it to
     * 0.
     */
    private int dType = 0;
    /**
     * Read from the isSelf argument; true selects the reduced view of one role's or type's
     * bubbles, with no publishing, search or badge.
     */
    private boolean isSelf;

    /**
     * Drags the badge with the finger and snaps it to the nearer side edge on release. It returns
     * true only when the finger moved more than 2 dp, so short taps still reach onClick. Example:
     * at 3 px per dp the threshold is 6 px; a press at (100,200) released at (103,204) moves 5 px,
     * so it returns false and the click fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionDownX = lastX = event.getRawX();
                actionDownY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are previous minus current, so they are subtracted below to follow the
                // finger.
                float dx = lastX - event.getRawX();
                float dy = lastY - event.getRawY();

                float newY = tvNotifyNumber.getY() - dy;
                float newX = tvNotifyNumber.getX() - dx;

                // The vertical range runs from the search field's top to the bottom of the
                // re-centre button, minus the badge height.
                if (newY < searchEt.getTop()) {
                    newY = searchEt.getTop();
                } else if (newY > rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight()) {
                    newY = rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight();
                }

                // The horizontal range keeps the whole badge inside the root width.
                if (newX < 0) {
                    newX = 0;
                } else if (newX > containerWidth - tvNotifyNumber.getWidth()) {
                    newX = containerWidth - tvNotifyNumber.getWidth();
                }

                // Zero-duration animators set x and y at once, moving the view in place.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), newY);
                ObjectAnimator oa2 = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), newX);
                AnimatorSet as = new AnimatorSet();
                as.playTogether(oa2, oa1);
                as.setDuration(0);
                as.start();

                lastX = event.getRawX();
                lastY = event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                float endX = 0;
                // The release point picks the edge: a raw X past half the width docks the badge
                // right, otherwise left. Y keeps its value, so only x moves over 200 ms.
                if (event.getRawX() > containerWidth / 2) {
                    endX = containerWidth - tvNotifyNumber.getWidth();
                } else
                    endX = 0;

                ObjectAnimator ban = ObjectAnimator.ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), tvNotifyNumber.getY());
                ObjectAnimator ban1 = ObjectAnimator.ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), endX);
                AnimatorSet as1 = new AnimatorSet();
                as1.playTogether(ban1, ban);
                as1.setDuration(200);
                as1.start();

                lastX = event.getRawX();
                lastY = event.getRawY();

                // The straight-line distance from press to release decides whether the gesture
                // counts as a drag and is consumed.
                double gapX = Math.pow(Math.abs(lastX - actionDownX), 2);
                double gapY = Math.pow(Math.abs(lastY - actionDownY), 2);
                int dis = DeviceUtils.dip2px(2);
                double am = Math.sqrt(gapX + gapY);
                if (am > dis) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Refreshes the badge only for notifications addressed to the current user's role. The update
     * is posted through h, so the view work runs on h's looper thread rather than on the caller's
     * thread.
     */
    @Override
    public void onNotify(DbNotifyBean notify, long newAskRoleId) {
        if (notify != null && newAskRoleId == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    showUnReadMsgCount();
                }
            });
        }
    }

    /**
     * Shared converter from COMMON (GCJ-02) coordinates, which server bubbles use, to the BD-09
     * coordinates the map draws in. addOverlay sets a new source point on it before each
     * conversion.
     */
    private CoordinateConverter converter = new CoordinateConverter()
            .from(CoordinateConverter.CoordType.COMMON);

    /**
     * Plays a sound when the badge is tapped; it is created only outside self mode and released in
     * onDestroy.
     */
    private SoundPool soundPool;
    private int soundId;

    /**
     * Writes the map style file first, then sets up by mode. Full mode listens for local feed-send
     * results, checks stored failed feeds and loads the badge sound. Self mode builds
     * filterContent from the intent: with no type extra, role_id 0 and current role 42 it is
     * {"rids":[42]}, while type 5 gives {"types":[5]}.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMapCustomFile();

        if (getArguments() != null) {
            isSelf = getArguments().getBoolean("isSelf");
        }
        if (!isSelf) {
            sendFeedUtils = new SendFeedUtils(activity);
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            updateLocalFeedReceiver = new UpdateFeedReceiver();
            IntentFilter filter = new IntentFilter();
            // The action string must match the sender's broadcast; UpdateFeedReceiver handles the
            // send result.
            filter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
            localBroadcastManager.registerReceiver(updateLocalFeedReceiver, filter);
            loadLocalFailureFeed();
            NotifyCenterHandler.getInstance().setListener(this);
            // At most three sounds may play at the same time.
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, R.raw.water, 1);
        } else {
            int type = activity.getIntent().getIntExtra("type", 0);
            Map<String, List> param = new HashMap<>();
            // A non-zero type extra takes precedence over role_id; self mode never combines the
            // two filters.
            if (type != 0) {
                List<Integer> types = new ArrayList<>();
                types.add(type);
                param.put("types", types);
            } else {
                List<Long> rids = new ArrayList<>();
                long roleId = activity.getIntent().getLongExtra("role_id", 0);
                roleId = roleId == 0 ? AppApplication.getCurrentUserRole(activity.getBindIid()).getId() : roleId;
                rids.add(roleId);
                param.put("rids", rids);
            }
            filterContent = new JSONObject(param).toString();
        }
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment. Any message adds the
     * held heat map, if there is one; it also runs posted badge updates and delayed reloads.
     */
    final Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (heatmap != null)
                mBaiduMap.addHeatMap(heatmap);
        }
    };

    /**
     * Publish menu actions. Each one starts only with a known map centre and GuestUtils.checkLogin
     * returning false; otherwise it only shows a toast. Request codes 1000, 1001, 1003 and 1004
     * are matched in onActivityResult.
     */
    private GlobalMapPublishView.ItemClick itemClick = new GlobalMapPublishView.ItemClick() {
        @Override
        public void onTextClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity))
                BaseUtils.selectMultiImage(GlobalMapFragment.this, 9, 1000);
            else
                BaseUtils.showToast(activity, "正在定位中");
        }

        @Override
        public void onImageClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity))
                BaseUtils.aliyunSortVideo(activity, GlobalMapFragment.this, 1001);
            else
                BaseUtils.showToast(activity, "正在定位中");
        }

        @Override
        public void onVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                Intent intent = new Intent(activity, AliLiveRecorderActivity.class);
                // The map works in BD-09, but the recorder and live screens receive GCJ-02
                // coordinates.
                LatLng gcj02LaLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                intent.putExtra("lat", gcj02LaLng.latitude);
                intent.putExtra("lng", gcj02LaLng.longitude);
                intent.putExtra("address", currentTempAddress);
                startActivityForResult(intent, 1003);
            } else
                BaseUtils.showToast(activity, "正在定位中");
        }

        @Override
        public void onLiveVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                LatLng gcjLatLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                Intent intent = LiveCreateActivity.newIntent(activity, 2, currentTempAddress, gcjLatLng.latitude, gcjLatLng.longitude);
                startActivityForResult(intent, 1004);
            } else
                BaseUtils.showToast(activity, "正在定位中");
        }

        // Hides the centre pin, brings back the chrome hidden by onPublishMapClick and reloads
        // bubbles. loadData returns early while the publish view still reports itself shown.
        @Override
        public void onCloseClick() {
            locationShow.setVisibility(View.GONE);
            initAnimation();

            loadData();
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onShow() {
        }

    };
    /**
     * Screen point of currentLocation when the baseline was set; calculateMapChange compares the
     * baseline's current projection against it.
     */
    private Point currentPt;
    /**
     * Zoom band and exact level of the baseline; a different level on the next finished move
     * clears and reloads every marker.
     */
    private MapZoom currentZoom;
    private final float zoomLevel = 16;
    /**
     * True until the first usable location fix; only that fix moves the map.
     */
    private boolean isReceivedLocation = true;

    private List<LatLng> data = new ArrayList<>();
    private static int[] steps = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
    private RoundedCornersTransformation transformation;
    private static double stepDegree = 0.00004;
    /**
     * Top-left screen corner; its map position gives the search radius in loadData.
     */
    private Point pt = new Point(0, 0);
    /**
     * Recommendations already queued in the marquee, so repeated loads only add new ones.
     */
    private List<MapRecomd> bulletData;
    /**
     * Filter last passed to setFilters; the switchMap3 button clears it.
     */
    private MapRecomd filters;
    private HeatMap heatmap;

    /**
     * Inflates the layout and wires the search list, buttons and publish view. It then initialises
     * banners, map, search, badge and marquee in that order; initBaiduMap creates the
     * rounded-corner transformation that marker images need later. In self mode the search bar and
     * all buttons are hidden and the role's stored map position is fetched.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gloablmap, container, false);
        setNavigationBarBackground();
        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        searchList = (ListView) rootView.findViewById(R.id.searchList);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        // Touching the suggestion list hides the keyboard but returns false, so scrolling and item
        // clicks still work.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(activity);
                return false;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
                searchButtonProcess(info);
                BaseUtils.hideKeyBoard(activity);
                // Clearing the text also fires afterTextChanged, which empties the adapter and
                // hides the clear button.
                searchEt.getText().clear();
                searchList.setVisibility(View.GONE);
            }
        });
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        adv1 = (ImageView) rootView.findViewById(R.id.adv1);
        adv2 = (ImageView) rootView.findViewById(R.id.adv2);
        adv3 = (ImageView) rootView.findViewById(R.id.adv3);
        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        delEdit.setOnClickListener(this);
        // On KitKat and later, outside self mode, the top icons are pushed down by the status bar
        // height. A cover view of that height fills the bar, painted black unless the activity
        // changes the bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSelf) {
            int statusBarHeight = com.zenvolio.app.util.common.BaseUtils.getStatusBarHeight(activity);
            View iconRl = rootView.findViewById(R.id.iconRl);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconRl.getLayoutParams();
            layoutParams.topMargin += statusBarHeight;
            iconRl.setLayoutParams(layoutParams);

            View topCovering = rootView.findViewById(R.id.topCovering);
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topCovering.getLayoutParams();
            topParams.height = statusBarHeight;

            if (!activity.isChangeStatusBar()) {
                topCovering.setBackgroundColor(activity.getResources().getColor(R.color.new_black));
            }
            topCovering.setLayoutParams(topParams);
        }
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
        rootView.findViewById(R.id.switchMap).setOnClickListener(this);
        rootView.findViewById(R.id.switchMap1).setOnClickListener(this);
        // Only bind iid 1000 gets the two filter-drawer buttons; initAnimation applies the same
        // check when it shows the chrome again.
        if (activity.getBindIid() == 1000) {
            searchRl.setBackgroundResource(R.drawable.hxy_navigation_bar_bg);
        } else {
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        }
        if (isSelf) {
            searchRl.setVisibility(View.GONE);
        }
        // The badge drawable must exist before initCloud puts it on the image view.
        drawable = new CloudDrawable();
        initAdv();
        initBaiduMap();
        initSearchPoi();
        initCloud();
        loadMarqueeViewData();
        if (isSelf) {
            hideAllBtn();
            loadSlefLocation();
        }
        return rootView;
    }

    /**
     * Sets up the draggable unread badge outside self mode; the layout listener keeps the root
     * size current for onTouch.
     */
    private void initCloud() {
        if (isSelf) return;
        tvNotifyNumber = (ImageView) rootView.findViewById(R.id.tvNotifyNumber);
        tvNotifyNumber.setImageDrawable(drawable);
        tvNotifyNumber.setOnClickListener(this);
        tvNotifyNumber.setOnTouchListener(this);
        tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                containerHeight = rootView.getHeight();
                containerWidth = rootView.getWidth();
            }
        });
        showUnReadMsgCount();
    }

    /**
     * Reads the unread count for the current role. Zero hides the badge; any other count shows it,
     * with a scale-in if it was hidden. Counts of 100 or more display 99+, so 99 shows 99 and 120
     * shows 99+.
     */
    private void showUnReadMsgCount() {
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (unReadCount == 0) {
            tvNotifyNumber.setVisibility(View.GONE);
        } else {
            if (tvNotifyNumber.getVisibility() != View.VISIBLE) {
                animation(0, 1);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }
            if (unReadCount >= 100)
                drawable.setUnRead("99+");
            else
                drawable.setUnRead(unReadCount + "");
        }
    }

    /**
     * Animates the badge drawable's scale from start to end over 300 ms with acceleration. When
     * shrinking to 0, the final frame equals end, so it hides the badge and opens the notification
     * centre with request code 100; a grow animation never does this.
     */
    private void animation(float start, final float end) {
        ValueAnimator animation = ValueAnimator.ofFloat(start, end);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) valueAnimator.getAnimatedValue();
                drawable.setScale(scale);
                if (end == 0 && scale == 0) {
                    tvNotifyNumber.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.start();
    }

    /**
     * Sizes the three banner slots to a 2:1 box, screen width / 4.5 by screen width / 9; on a 1080
     * px screen that is 240 by 120.
     */
    private void initAdv() {
        RelativeLayout.LayoutParams adv1Param = (RelativeLayout.LayoutParams) adv1.getLayoutParams();
        adv1Param.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        adv1Param.height = (DeviceUtils.getScreenWidth() / 9);
        adv1.setLayoutParams(adv1Param);

        RelativeLayout.LayoutParams adv2Param = (RelativeLayout.LayoutParams) adv2.getLayoutParams();
        adv2Param.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        adv2Param.height = (DeviceUtils.getScreenWidth() / 9);
        adv2.setLayoutParams(adv2Param);

        RelativeLayout.LayoutParams adv3Param = (RelativeLayout.LayoutParams) adv3.getLayoutParams();
        adv3Param.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        adv3Param.height = (DeviceUtils.getScreenWidth() / 9);
        adv3.setLayoutParams(adv3Param);
    }

    /**
     * 初始化搜索组件
     */
    private void initSearchPoi() {
        // Self mode has no search bar, so no suggestion client is created.
        if (isSelf) return;
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no request; afterTextChanged handles clearing the list.
                if (s.length() <= 0)
                    return;
                // Suggestions are requested for one fixed city on every keystroke; results arrive
                // in onGetSuggestionResult.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city("深圳"));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    delEdit.setVisibility(View.GONE);
                    searchList.setVisibility(View.GONE);
                    adapter.setInfos(null);
                } else
                    delEdit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Refresh generation: handlerPoint increments it on each call and writes it into marker
     * titles. It is never reset, so each response gets a new value.
     */
    private int index = 0;

    /**
     * Applies one search response. It bumps the generation and drops any heat map, then adds or
     * updates one marker per bubble. Finally it prunes markers left out of this response when more
     * than 50 are kept.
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
            for (final Bubble bubble : data) {
                addOverlay(bubble);
            }

        }
        // 未在本轮刷新的标注，超过 50 个时移除多余的
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Marker> entry : drawableMarker.entrySet()) {
            if (!entry.getValue().getTitle().equals(String.valueOf(index))) {
                ids.add(entry.getKey());
            }
        }
        if (ids.size() > 0) {

            // deleteNum is how far the marker count is over 50; when it is zero or negative, the
            // first loop below removes nothing. With 60 markers and 4 stale, deleteNum is 10 and
            // the else branch removes all 4. With 60 markers and 20 stale, the loop removes the
            // last 10 stale ids in iteration order, leaving 50.
            int deleteNum = drawableMarker.size() - 50;
            if (ids.size() >= deleteNum) {
                for (int i = ids.size() - 1; i > ids.size() - deleteNum - 1; i--) {
                    Marker value = drawableMarker.remove(ids.get(i));
                    if (value != null)
                        value.remove();
                }

            } else {
                for (int i = 0; i < ids.size(); i++) {
                    Marker value = drawableMarker.remove(ids.get(i));
                    value.remove();
                }
            }
        }
    }

    /**
     * Adds a marker for a bubble. If the bubble's id is already mapped, it swaps the existing
     * marker's icon, bubble data and generation title without moving it. New markers convert the
     * bubble's GCJ-02 location to BD-09, sit at z-index 5 and grow in. The Bundle stored under key
     * marker carries the bubble to mMarkerlis.
     */
    private void addOverlay(final Bubble bubble) {
        // Resetting the loaded flag makes getView fetch the image again and redraw the marker once
        // it arrives.
        bubble.setCLoad(false);
        if (drawableMarker == null)
            drawableMarker = new HashMap<>();
        if (drawableMarker.containsKey(bubble.getStringID())) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(bubble, true, null));
            drawableMarker.get(bubble.getStringID()).setIcon(icon);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", bubble);
            drawableMarker.get(bubble.getStringID()).setExtraInfo(bundle);
            drawableMarker.get(bubble.getStringID()).setTitle(String.valueOf(index));
            return;
        }
        LatLng latLng = new LatLng(bubble.getLocation().getLat(), bubble.getLocation().getLon());
        converter = converter.coord(latLng);
        LatLng convertLatLng = converter.convert(); //百度标注的点信息获取
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(bubble, true, null));
        MarkerOptions option = new MarkerOptions()
                .position(convertLatLng)
                .icon(icon)
                .zIndex(5)
                .animateType(MarkerOptions.MarkerAnimateType.grow);
        Marker marker = (Marker) mBaiduMap.addOverlay(option);//在地图上添加Marker，并显示
        Bundle bundle = new Bundle();
        bundle.putSerializable("marker", bubble);
        marker.setExtraInfo(bundle);
        marker.setTitle(String.valueOf(index));
        drawableMarker.put(bubble.getStringID(), marker);
    }

    /**
     * Builds or reuses the marker layout for a bubble. A null view inflates a new layout and
     * applies the bubble's colour and unread count; a passed view is reused as is. While the image
     * is not loaded it starts a Glide load. When the bitmap or the fallback arrives and isClice is
     * true, it marks the bubble loaded and calls updateOverlay, which calls back here with that
     * view and isClice false, so no second load starts.
     */
    private View getView(final Bubble bubble, boolean isClice, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(activity, R.layout.layout_pop_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.mark_iv);
            viewHolder.bg = view.findViewById(R.id.bg);
            viewHolder.unreadTv = (TextView) view.findViewById(R.id.unread_tv);
            viewHolder.changeDotIv = (ImageView) view.findViewById(R.id.changeDotIv);
            view.setTag(viewHolder);

            // Colour 0 keeps the layout's own tint; any other value recolours the badge and dot
            // backgrounds with alpha dropped.
            if (bubble.getColor() != 0) {
                viewHolder.unreadTv.getBackground().setColorFilter(createColor(bubble.getColor()), PorterDuff.Mode.SRC_IN);
                viewHolder.changeDotIv.getBackground().setColorFilter(createColor(bubble.getColor()), PorterDuff.Mode.SRC_IN);
            }
            if (bubble.getNum() > 0) {
                viewHolder.unreadTv.setVisibility(View.VISIBLE);
                viewHolder.unreadTv.setText(String.valueOf(bubble.getNum()));
            } else {
                viewHolder.unreadTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The image box is sized before drawing so the marker snapshot matches the requested
        // shape.
        setViewWH(viewHolder.iv, bubble.getShape());
        if (!bubble.isCLoad()) {
            final ViewHolder finalViewHolder = viewHolder;
            final int[] imageWH = getImageWH(bubble.getShape());
            // Bubbles without an image show a built-in text placeholder and never trigger a
            // redraw.
            if (TextUtils.isEmpty(bubble.getImg())) {
                viewHolder.iv.setImageResource(R.drawable.map_img_text);
            } else {
                final View finalView = view;
                Glide.with(this).load(BaseUtils.transformImageUrl(bubble.getImg(), imageWH[0], imageWH[1])).asBitmap()
                        .error(R.drawable.map_img_text).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is corner-rounded at the exact box size. The marker icon is a
                        // snapshot, so it only changes once updateOverlay regenerates it.
                        finalViewHolder.iv.setImageBitmap(transformation.transform(Glide.get(activity).getBitmapPool(), resource,
                                imageWH[0], imageWH[1]));
                        if (isClice && !bubble.isCLoad()) {
                            bubble.setCLoad(true);
                            updateOverlay(bubble, finalView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (isClice && !bubble.isCLoad()) {
                            bubble.setCLoad(true);
                            Glide.with(activity).load(R.drawable.map_img_text).bitmapTransform(transformation).into(finalViewHolder.iv);
                            LogUtils.e(TAG, "onLoadFailed:" + bubble.getImg());
                            updateOverlay(bubble, finalView);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Re-snapshots the given marker view into a new icon for the bubble's marker. It does nothing
     * when the marker was pruned or the map was cleared before the image arrived.
     */
    private void updateOverlay(Bubble bubble, View view) {
        if (drawableMarker.containsKey(bubble.getStringID())) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(bubble, !bubble.isCLoad(), view));
            drawableMarker.get(bubble.getStringID()).setIcon(icon);

        }
    }

    /**
     * Gives the image view the pixel box that getImageWH returns for the shape.
     */
    private void setViewWH(View iv, int shape) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        int[] imageWH = getImageWH(shape);
        layoutParams.width = imageWH[0];
        layoutParams.height = imageWH[1];
        iv.setLayoutParams(layoutParams);
    }

    /**
     * Pixel box for a bubble shape: 0 and 1 give 192 by 192, 2 gives 289 by 192, and any other
     * shape leaves both at 0.
     */
    private int[] getImageWH(int shape) {
        int[] wh = new int[2];
        if (shape == 1 || shape == 0) {
            wh[0] = 192;
            wh[1] = 192;
        } else if (shape == 2) {
            wh[0] = 289;
            wh[1] = 192;
        }
        return wh;
    }

    /**
     * Keeps the low 24 bits as red, green and blue and forces full opacity, so 0x80FF8800 becomes
     * opaque (255, 136, 0).
     */
    public int createColor(int color) {
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = (color & 0xff);
        return Color.rgb(r, g, b);
    }

    /***
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // Marker images use this rounded-corner transformation, so it must exist before any bubble
        // is drawn.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.6f));
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // Full mode starts at zoom 16; self mode waits for loadSlefLocation to set position and
        // zoom.
        if (!isSelf) {
            MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(status);
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Fixes are requested every 30 s, in BD-09 lat/lng, without GPS and with an address, which
        // onReceiveLocation requires.
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setCoorType("bd09ll");
        option.setScanSpan(30000);
        locationClient.setLocOption(option);
        locationClient.start();

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Once the map has loaded, the compass sits at x 70, 140 dp above the screen
                // bottom.
                mBaiduMap.setCompassPosition(new Point(70, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(140)));
                TextureMapView.setMapCustomEnable(true);
            }
        });


        mBaiduMap.setOnMarkerClickListener(mMarkerlis);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map or a POI toggles the chrome, except while publishing or in self
                // mode.
                if (!mapPubView.isShow() && !isSelf) {
                    initAnimation();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                if (!mapPubView.isShow() && !isSelf) {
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
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Every finished move updates the centre and the address. A reload follows when there
            // is no baseline yet, when the zoom level differs from the baseline (all markers are
            // cleared first), or when the baseline has drifted more than half the view. Each
            // reload resets the baseline first, so loadData uses the new centre and zoom.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentTempLocation = mapStatus.target;

                reverseGeoCode();

                LogUtils.e(TAG, "onMapStatusChangeFinish");
                if (currentLocation == null) {
                    resetCurrentLocation(mapStatus);
                    loadData();
                } else {
                    if (currentZoom.currentLevel != mapStatus.zoom) {
                        mBaiduMap.clear();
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
     * Fallback label built from the centre coordinates when reverse geocoding returns no address.
     */
    private void setAddressTvContent() {
        currentTempAddress = BaseUtils.assemblyLatLng(currentTempLocation);
        addressTv.setText(currentTempAddress);
    }

    /**
     * Hides every control and the bottom cover for self mode.
     */
    private void hideAllBtn() {
        searchRl.setVisibility(View.GONE);
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
        switchMap3.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
    }

    /**
     * Toggles the chrome using isHideBtn. Hiding slides the search bar up, banners left, side
     * buttons right, the host's app bar up and its bottom bar down; showing reverses this. Banner
     * slots move only if they have data, switchMap3 only while filters are active, and the refresh
     * button only after a failed load.
     */
    private void initAnimation() {
        if (!isHideBtn) {
            isHideBtn = true;
            searchRl.setVisibility(View.GONE);
            startAnimation(0, 0, 0, -1, searchRl);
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
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap));
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap1));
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
            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.GONE);
                startAnimation(0, 0, 0, -1, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.GONE);
                startAnimation(0, 0, 0, 1, ((IndexActivity) activity).getTabBottomTool());
            }
            rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
        } else {
            isHideBtn = false;
            searchRl.setVisibility(View.VISIBLE);
            startAnimation(0, 0, -1, 0, searchRl);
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

            if (activity.getBindIid() == 1000) {
                rootView.findViewById(R.id.switchMap).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap));
                rootView.findViewById(R.id.switchMap1).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap1));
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
            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.VISIBLE);
                startAnimation(0, 0, -1, 0, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.VISIBLE);
                // The bottom bar comes back from a tenth of its height below rather than from its
                // full height.
                startAnimation(0, 0, 0.1f, 0, ((IndexActivity) activity).getTabBottomTool());
            }
            rootView.findViewById(R.id.bottomCovering).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Translation values are fractions of the view's own size and the animation lasts 300 ms; for
     * example, (0, 0, 0, -1) moves the view up by its full height.
     */
    private void startAnimation(float startX, float endX, float startY, float endY, View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startX, Animation.RELATIVE_TO_SELF, endX,
                Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
        translateAnimation.setDuration(300);
        view.startAnimation(translateAnimation);
    }

    /**
     * Stores the baseline for change detection: the centre, its screen point at this moment and
     * its zoom band.
     */
    private void resetCurrentLocation(MapStatus mapStatus) {
        currentLocation = mapStatus.target;
        currentPt = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        currentZoom = MapZoom.createZoom(mapStatus.zoom);
    }

    /**
     * Asks the geocoder for the address of the current centre; the answer arrives in
     * onGetReverseGeoCodeResult. Nothing is sent before the first move has set a centre.
     */
    public void reverseGeoCode() {
        if (currentTempLocation != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(currentTempLocation));
        }
    }

    /**
     * Projects the baseline centre onto the screen and reports a change when it has moved more
     * than half the view width or height from where it was recorded. With a 1080 by 1920 view and
     * the baseline recorded at (540, 960), panning it to (10, 960) is 530 px and does not reload;
     * (-5, 960) is 545 px and does.
     */
    private boolean calculateMapChange() {
        Point point = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        int disX = Math.abs(point.x - currentPt.x);
        int disY = Math.abs(point.y - currentPt.y);
        LogUtils.e(TAG, "disX: " + disX + " disY:  " + disY);
        if (disX > (mapView.getWidth() / 2) || disY > (mapView.getHeight() / 2))
            return true;
        return false;
    }

    /**
     * Applies a filter chosen elsewhere. It resets the type, clears all markers and shows the
     * clear-filter button, then turns the filter's JSON into filterContent and loads. Example:
     * {"tags":"food","type":3,"rid":0} gives tags [food] and types [3], with no rids. With null or
     * empty data, the previous filterContent stays in force.
     */
    public void setFilters(MapRecomd data) {
        filters = data;
        dType = 0;
        mBaiduMap.clear();
        switchMap3.setVisibility(View.VISIBLE);
        if (drawableMarker != null)
            drawableMarker.clear();

        if (data != null) {
            LogUtils.e(TAG, "setFilters:" + data.getData());
            if (!TextUtils.isEmpty(data.getData())) {
                try {
                    JSONObject json = new JSONObject(data.getData());
                    Map<String, List> param = new HashMap<>();
                    String tags = json.optString("tags");
                    if (!TextUtils.isEmpty(tags)) {
                        List<String> tagsList = new ArrayList<>();
                        tagsList.add(tags);
                        param.put("tags", tagsList);
                    }
                    int type = json.optInt("type");
                    if (type != 0) {
                        List<Integer> types = new ArrayList<>();
                        types.add(type);
                        param.put("types", types);
                    }
                    long rid = json.optInt("rid");
                    if (rid > 0) {
                        List<Long> rids = new ArrayList<>();
                        rids.add(rid);
                        param.put("rids", rids);
                    }
                    filterContent = new JSONObject(param).toString();

                    //判断是否跳转到精定位置
                    double lng = json.optDouble("lng", 0);
                    double lat = json.optDouble("lat", 0);
                    float ratio = (float) json.optDouble("ratio", 0);
                    // lng, lat and ratio must all be non-zero to move the camera; ratio becomes
                    // the zoom level.
                    if (lng != 0 && lat != 0 && ratio != 0) {
                        MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build());
                        mBaiduMap.animateMapStatus(status);
                    }
                    // loadData runs against the current baseline at once; a camera jump, if any,
                    // may load again through onMapStatusChangeFinish.
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求首页飘窗数据
     */
    private void loadMarqueeViewData() {
        // Requests recommendation type 4 for the current role, with the current Unix time in
        // seconds as weight. Successful non-null data goes to initMarqueeView; errors are left to
        // the base listener.
        if (isSelf) return;
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("type", 4);
        long rid = AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        apiParam.putParam("rid", rid);
        long weight = System.currentTimeMillis() / 1000;
        apiParam.putParam("weight", weight);
        apiParam.setUrl(Url.MAP_RECOMEND);
        apiParam.setResponseClazz(MapRecomdResponse.class);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<MapRecomdResponse>(activity) {
            @Override
            public void onResponse(MapRecomdResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getData() != null) {
                    initMarqueeView(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Appends only recommendations not yet in bulletData, compared with equals, as icon-and-name
     * rows scrolling in the marquee. Tapping a row whose data has action aid 100 opens the bubble
     * in its p field; other aids show a toast. Either way the row leaves the queue, and at three
     * or fewer rows more are fetched.
     */
    private void initMarqueeView(List<MapRecomd> bullets) {
        int iconWidth = DeviceUtils.dip2px(32);
        marqueeView.setViewMargin(DeviceUtils.getScreenWidth());
        isExistMarquee = true;
        if (bulletData == null) {
            bulletData = new ArrayList<>();
        }
        for (final MapRecomd b : bullets) {
            if (!bulletData.contains(b) && b != null) {
                bulletData.add(b);
                View view = layoutInflater.inflate(R.layout.item_marquee_content, null, false);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                if (!TextUtils.isEmpty(b.getImg())) {
                    Glide.with(activity)
                            .load(BaseUtils.transformImageUrl(b.getImg(), iconWidth, iconWidth))
                            .placeholder(R.drawable.placeholder_circle)
                            .centerCrop()
                            .bitmapTransform(new CircleCropTransformation(activity))
                            .into(iv);
                }
                tv.setText(b.getName());
                LogUtils.e(TAG, b.toString());
                marqueeView.addViewInQueue(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(b.getData())) {
                            try {
                                JSONObject object = new JSONObject(b.getData());
                                if (object.optInt("aid") == 100) {
                                    Bubble bubble = MyGsonUtils.fromJson(object.optString("p"), Bubble.class);
                                    MapProtocolHandler.handleEvent(activity, bubble);
                                } else {
                                    ToastUtils.showToast(activity, "暂未支持其他类型跳转");
                                }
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
     * Searches for bubbles around the baseline centre, converted to GCJ-02 for the server. The
     * radius is 80% of the distance from the screen's top-left corner to the centre, so a 1000 m
     * half-diagonal asks for 800 m. The level adds 0.45 and truncates, so zoom 15.5 sends 15 and
     * 15.6 sends 16.
     */
    private void loadData() {
        if (mapPubView.isShow() || currentLocation == null)
            return;
        double disLat = DistanceUtil.getDistance(mBaiduMap.getProjection().fromScreenLocation(pt), currentLocation);
        LatLng gcj02LaLng = PositionUtil.bd09_To_Gcj02(currentLocation.latitude, currentLocation.longitude);
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("lat", gcj02LaLng.latitude);
        apiParam.putParam("lng", gcj02LaLng.longitude);
        int level = (int) (currentZoom.currentLevel + 0.45f);
        apiParam.putParam("level", level);
        apiParam.putParam("radius", disLat * 0.8);
        apiParam.putParam("type", dType);
        if (!TextUtils.isEmpty(filterContent)) {
            apiParam.putParam("filters", filterContent);
        }
        LogUtils.e(TAG, "W: " + mapView.getWidth() + " H:  " + mapView.getHeight() + " onMapStatusChangeFinish--地图状态改变结束 " + disLat + " 米" + filterContent);
        apiParam.setUrl(Url.MAP_SEARCH);
        apiParam.setResponseClazz(MapRegionResponse.class);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<MapRegionResponse>(activity) {

            @Override
            public void onResponse(MapRegionResponse response) {
                super.onResponse(response);
                // Responses that arrive after publishing has started are dropped, so no markers
                // appear under the publish view.
                if (mapPubView.isShow())
                    return;
                LogUtils.e(TAG, "onResponse:  米");
                if (response.isSuccess()) {
                    // Success hides the refresh button; a failed response or a network error shows
                    // it and sets isErrorData so the chrome animations include it.
                    refreshView.setVisibility(View.GONE);
                    isErrorData = false;
                    // data holds the bubbles and data1 the banners; self mode shows no banners.
                    if (response.getData() != null) {

                        handlerPoint(response.getData());
                    }
                    if (response.getData1() != null) {
                        if (!isSelf)
                            setHotAdv(response.getData1());
                    }
                } else {
                    isErrorData = true;
                    refreshView.setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isErrorData = true;
                refreshView.setVisibility(View.VISIBLE);
            }
        });

        executeRequest(request, false);
    }

    /**
     * Fetches the stored map position for the intent's role, or for the current role, and animates
     * there 1 s later when lng, lat and ratio are all non-zero. ratio is read with optInt, so a
     * value of 15.7 zooms to 15.
     */
    private void loadSlefLocation() {
        ApiParam apiParam = new ApiParam();
        long roleId = activity.getIntent().getLongExtra("role_id", 0);
        apiParam.putParam("rid", roleId == 0 ? AppApplication.getCurrentUserRole(activity.getBindIid()).getId() : roleId);
        apiParam.setUrl(Url.MAP_BUBBLE_ME);
        apiParam.setResponseClazz(MapBubbleMeResponse.class);
        ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<MapBubbleMeResponse>(activity) {
            @Override
            public void onResponse(MapBubbleMeResponse response) {
                super.onResponse(response);

                if (response.isSuccess() && response.getData() != null) {
                    try {
                        final JSONObject json = new JSONObject(response.getData());
                        final double lng = json.optDouble("lng", 0);
                        final double lat = json.optDouble("lat", 0);
                        final float ratio = json.optInt("ratio");
                        if (lng != 0 && lat != 0 && ratio != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build());
                                    mBaiduMap.animateMapStatus(status);
                                }
                            }, 1000);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }


    /**
     * 设置广告
     */
    private void setHotAdv(List<MapBanner> banners) {
        // All slots start hidden; only slots that have a banner reappear, and only while the
        // chrome is shown. The list is kept in banners so initAnimation moves the same slots.
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        this.banners = banners;
        if (banners != null) {
            if (banners.size() > 0) {
                if (!isHideBtn) {
                    adv1.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(0);
                Glide.with(this).load(banner.getLittleImg())
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .into(adv1);
                adv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each slot's click passes its banner action to the protocol handler; a
                        // banner without an action does nothing.
                        if (banner.getAction() != null)
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                    }
                });
            }
            if (banners.size() > 1) {
                if (!isHideBtn) {
                    adv2.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(1);
                Glide.with(this).load(banner.getLittleImg())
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
            if (banners.size() > 2) {
                if (!isHideBtn) {
                    adv3.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(2);
                Glide.with(this).load(banner.getLittleImg())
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
     * Recentres on the last accepted fix; does nothing until one has arrived.
     */
    public void onLocation() {
        if (mLocation != null) {
            setLocationForMap(mLocation);
        }
    }


    private ImageView delEdit;

    /**
     * Single click handler for the fragment's buttons and badge; unknown ids go to the superclass.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.switchMap2:
                onLocation();
                break;
            case R.id.delEdit:
                searchEt.getText().clear();
                break;
            case R.id.switchMap3:
                // Clearing filters reloads only when a filter was set; the button is hidden either
                // way.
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
            case R.id.switchMap:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrwwer("1,2");
                }
                break;
            case R.id.switchMap1:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrwwer("3");
                }
                break;
            case R.id.tvNotifyNumber:
                // Shrinks the badge, which opens the notification centre when it reaches 0, and
                // plays the sound at full volume on the left and 0.3 on the right.
                animation(1f, 0f);
                soundPool.play(soundId, 1, 0.3F, 1, 0, 1.0F);
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * Builds a dialog about this.feed, which must be set when a button is pressed. Confirm resends
     * the feed in mode 1 and deletes its stored record in any other mode; cancel always deletes
     * it.
     */
    private void showDialog(String msg, final int mode) {
        final TextDialog pDialog = new TextDialog().create(activity);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setCancelable(true);
        pDialog.setTitle(msg);
        pDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                if (mode == 1) {
                    sendFeedUtils.sendFeed(feed);
                } else {
                    FeedHandler.deleteFeedByFeedId(feed.
                            getFeedId(),
                            BaseApplication.getCurrentUserRole(activity.
                                    getBindIid()).getId(), 0);
                }
            }
        });
        pDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedHandler.
                        deleteFeedByFeedId(
                                feed.getFeedId(),
                                BaseApplication.
                                        getCurrentUserRole(activity.getBindIid()).
                                        getId(), 0);
                pDialog.dismiss();
            }
        });
    }

    /**
     * True while the chrome is slid away; setHotAdv and onHiddenChanged consult it.
     */
    private boolean isHideBtn;
    private List<MapBanner> banners;
    /**
     * Task that reads failed feeds; onDestroy cancels it.
     */
    private AsyncTask feedTask;
    /**
     * Guards onPause so the map and location are paused once per visible period.
     */
    private boolean isPause;
    /**
     * Reads the bubble stored in the marker's extra info. Action aid 101 with a positive count
     * opens the region dialog with the address, search type, filters and region id, answered with
     * request 136. Aid 100 opens the bubble's own content. Returning true skips the map's default
     * marker handling.
     */
    private BaiduMap.OnMarkerClickListener mMarkerlis = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bubble bu = (Bubble) marker.getExtraInfo().get("marker");
            if (bu != null && bu.getAction() != null) {
                OperateMapAction ac = bu.getAction();
                if (ac != null && ac.getAid() == 101) {
                    if (bu.getNum() > 0) {
                        Intent intent = new Intent(activity, MapDialogActivity.class);
                        intent.putExtra("extra_title", bu.getAddress());
                        intent.putExtra("type", dType);
                        intent.putExtra("from", filterContent);
                        if (ac.getP() != null && ac.getP().containsKey("reginId"))
                            intent.putExtra("id", (String) ac.getP().get("reginId"));
                        startActivityForResult(intent, 136);
                    }
                } else if (ac != null && ac.getAid() == 100) {
                    MapProtocolHandler.handleEvent(activity, bu);
                }
            }
            return true;
        }
    };

    /**
     * Enters publishing when not already in it. It hides the chrome, shows the publish menu,
     * removes all markers and drops the centre pin in from half the map height above. Leaving goes
     * through itemClick.onCloseClick.
     */
    public void onPublishMapClick() {
        if (!mapPubView.isShow()) {
            initAnimation();
            if (mapPubView.isShow())
                mapPubView.dismiss();
            else {
                mapPubView.show();
                if (drawableMarker != null)
                    drawableMarker.clear();
                mBaiduMap.clear();
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -mapView.getHeight() / 2.0f, 0);
                translateAnimation.setDuration(300);
                locationShow.startAnimation(translateAnimation);
                locationShow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the map style asset into app files once and points the map at that copy. An existing
     * copy is never overwritten, so later asset changes do not reach a device that already has it.
     * Bind iid 3065 uses its own style file. An IOException is logged and skips setting the style
     * path.
     */
    public void setMapCustomFile() {
        // 设置个性化地图config文件路径
        TextureMapView.setMapCustomEnable(true);
        String customConfigName = "custom_config.txt";
        if (activity.getBindIid() == 3065) {
            customConfigName = "custom_config_3065.txt";
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = activity.getAssets().open(customConfigName);
            // The buffer is sized from available(), and a single read fills it.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            String absolutePath = activity.getFilesDir().getAbsolutePath();
            File file = new File(absolutePath + "/" + customConfigName);
            if (!file.exists()) {
                file.createNewFile();
                outputStream = new FileOutputStream(file);
                outputStream.write(b);
            }
            TextureMapView.setCustomMapStylePath(absolutePath + "/" + customConfigName);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the camera to the chosen suggestion; the finished move then loads bubbles there. A
     * null suggestion is ignored.
     */
    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {
        if (info != null) {
            moveMapLocation(info.pt);
        }
    }


    /**
     * Resumes the map, marquee and location only while the fragment is visible; a hidden fragment
     * resumes through onHiddenChanged instead.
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
     * Pauses the map, marquee and location once while visible; isPause stops a repeated call from
     * pausing twice before the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause " + activity.getActivityClass() + "  1111");
        if (!isPause && !isHidden()) {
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

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the SDK objects, listeners, the receiver, the feed task and the sound, and stops
     * location updates, before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        NotifyCenterHandler.getInstance().removeListener(this);
        if (mBaiduMap != null)
            mBaiduMap.clear();
        if (mapView != null)
            mapView.onDestroy();
        if (geoCoder != null)
            geoCoder.destroy();
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        if (locationClient != null)
            locationClient.unRegisterLocationListener(this);
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateLocalFeedReceiver);
        }
        if (feedTask != null)
            feedTask.cancel(true);
        if (soundPool != null) {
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
        super.onDestroy();
    }


    /**
     * Ignores fixes without an address or an accuracy radius. Each accepted fix is kept for the
     * re-centre button, but only the first moves the map, and only outside self mode. A second
     * attempt 1 s later repeats the move if no camera move has finished by then.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (mapView == null) return;
        if (bdLocation == null || !bdLocation.hasAddr() || !bdLocation.hasRadius())
            return;
        LogUtils.e(TAG, "onReceiveLocation");
        mLocation = bdLocation;
        if (isReceivedLocation) {
            isReceivedLocation = false;
            if (!isSelf) {
                setLocationForMap(mLocation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //地图加载完成后收到地图经纬度取消不调整
                        if (currentTempLocation == null) {
                            setLocationForMap(mLocation);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Animates to the fix and shows the location dot, with the fix radius as accuracy and a fixed
     * direction of 100.
     */
    private void setLocationForMap(BDLocation bdLocation) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        mBaiduMap.animateMapStatus(status);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(100)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * Forward geocode results are only logged.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        LogUtils.e(TAG, "onGetGeoCodeResult:" + result.getAddress());
    }

    /**
     * Shows the reverse-geocoded address with the province name removed; an empty result falls
     * back to coordinate text. Example: address "ProvA CityB RoadC" with province "ProvA" becomes
     * " CityB RoadC".
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || TextUtils.isEmpty(result.getAddress())) {
            setAddressTvContent();
            return;
        }
        currentTempAddress = result.getAddress();
        if (currentTempAddress.contains(result.getAddressDetail().province))
            currentTempAddress = currentTempAddress.replace(result.getAddressDetail().province, "");
        LogUtils.e(TAG, "currentTempAddress:" + currentTempAddress);
        addressTv.setText(currentTempAddress);
    }

    private void moveMapLocation(LatLng latLng) {
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(status);
    }

    /**
     * Hides the list when there is no result, or when the field was cleared while the request was
     * in flight, so a late answer does not reopen it.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null || TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(suggestionResult == null ? null : suggestionResult.getAllSuggestions());
            searchList.setVisibility(View.GONE);
            return;
        }
        adapter.setInfos(suggestionResult.getAllSuggestions());
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * While hidden, pauses the map, marquee and location and restores the chrome if it was slid
     * away. When shown again, it resumes them and refetches the marquee if it has run empty.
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
                if (marqueeView.getChildView() == 0)
                    loadMarqueeViewData();
            }
            if (locationClient != null)
                locationClient.start();
        }
    }

    /**
     * Handles only RESULT_OK. 136 reloads bubbles after 800 ms. 1000 and 1001 forward picked
     * images or a video to the publish screen, answered with 1002. 1002 stores and draws the
     * published feed. 1003 and 1004 place a temporary marker for a new recording or live room.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 136) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 800);
                return;
            }
            switch (requestCode) {
                case 1000:
                    String[] path1000 = data.getStringArrayExtra("extra_multiple_images_path");
                    if (currentTempLocation != null) {
                        Intent intent = new Intent(activity, FeedPublishActivity.class);
                        LatLng gcj02LaLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                        intent.putExtra("lat", gcj02LaLng.latitude);
                        intent.putExtra("lng", gcj02LaLng.longitude);
                        intent.putExtra("address", currentTempAddress);
                        intent.putExtra("paths", path1000);
                        intent.putExtra("from", "from_photo_choose");
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1002);
                    } else
                        BaseUtils.showToast(activity, "正在定位中");
                    break;
                case 1001:
                    String url1001 = data.getStringExtra("extra_video_path");
                    int duration1001 = data.getIntExtra("extra_video_time", 0);
                    // A 640 by 480 thumbnail is saved as the cover under the current time, and the
                    // bitmap is recycled once saved.
                    Bitmap videoFrame1001 = VideoThumbBitmapUtils.getVideoThumbnail(url1001, 640, 480, 1);
                    String path1001 = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", videoFrame1001);
                    if (videoFrame1001 != null) videoFrame1001.recycle();
                    if (currentTempLocation != null) {
                        Intent intent1 = new Intent(activity, FeedPublishActivity.class);
                        intent1.putExtra("url", url1001);
                        intent1.putExtra("imageUrl", path1001);
                        intent1.putExtra("duration", duration1001);
                        intent1.putExtra("from", "from_video_choose");
                        LatLng gcj02LaLng = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                        intent1.putExtra("lat", gcj02LaLng.latitude);
                        intent1.putExtra("lng", gcj02LaLng.longitude);
                        intent1.putExtra("address", currentTempAddress);
                        intent1.putExtra("type", 1);
                        startActivityForResult(intent1, 1002);
                    } else
                        BaseUtils.showToast(activity, "正在定位中");
                    break;
                case 1002:
                    if (data != null) {
                        if (data.getExtras() != null) {
                            if (data.getExtras().containsKey("feed_string")) {
                                feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                                addLocalFeed(feed);
                            }
                        }
                    }
                    break;
                case 1003: {
                    if (data != null) {
                        Bubble bubble = new Bubble();

                        String path = data.getStringExtra("url");
                        String roomId = data.getStringExtra("room_number");
                        double latitude = data.getDoubleExtra("lat", 0);
                        double longitude = data.getDoubleExtra("lng", 0);

                        GeoPoint location = new GeoPoint();
                        location.setLat(latitude);
                        location.setLon(longitude);
                        bubble.setLocation(location);
                        bubble.setImg(path);
                        bubble.setDid(roomId);
                        OperateMapAction oma = new OperateMapAction();
                        oma.setAid(100);
                        bubble.setAction(oma);
                        bubble.setDtype(2);

                        // The timestamp key keeps this marker apart from server bubbles; it counts
                        // as stale at the next refresh and can be pruned then.
                        bubble.setStringID(String.valueOf(System.currentTimeMillis()));

                        addOverlay(bubble);

                    }
                    break;
                }
                case 1004: {
                    if (data != null) {
                        Bubble bubble = new Bubble();

                        String path = data.getStringExtra("imageUrl");
                        long id = data.getLongExtra("id", 0);
                        double latitude = data.getDoubleExtra("lat", 0);
                        double longitude = data.getDoubleExtra("lng", 0);

                        GeoPoint geoPoint = new GeoPoint();
                        geoPoint.setLat(latitude);
                        geoPoint.setLon(longitude);

                        bubble.setLocation(geoPoint);
                        bubble.setImg(path);
                        bubble.setDid(String.valueOf(id));
                        OperateMapAction oma = new OperateMapAction();
                        oma.setAid(100);
                        bubble.setAction(oma);
                        bubble.setDtype(12);

                        bubble.setStringID(String.valueOf(System.currentTimeMillis()));

                        addOverlay(bubble);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Views of one marker layout, stored in its tag so getView can reuse the layout.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView unreadTv;
        public View bg;
        public ImageView changeDotIv;
    }

    /**
     * Zoom bands. createZoom writes the exact level into the enum constant it returns, so
     * currentLevel belongs to that shared constant, not to a fragment instance.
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
         * Below 10 gives DISTRIBUTE, 10 up to but not including 19 gives GATHER, and anything else
         * gives POINT; zoom 16.5 gives GATHER with level 16.5.
         */
        public static MapZoom createZoom(float zoom) {
            if (zoom < 10) {
                DISTRIBUTE.currentLevel = zoom;
                return DISTRIBUTE;
            }
            if (zoom >= 10 && zoom < 19) {
                GATHER.currentLevel = zoom;
                return GATHER;
            }
            POINT.currentLevel = zoom;
            return POINT;
        }
    }

    /**
     * Marks a just-published feed as local, draws its marker and saves it for the current role.
     */
    public void addLocalFeed(MyFeed feed) {
        feed.setLocalFeed(true);
        transformFeeds(feed);
        FeedHandler.saveFeed(feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
    }

    /**
     * Turns a feed into a map bubble keyed by its feed time, so redrawing the same feed after it
     * is sent updates the marker in place through addOverlay. Feeds without a parsable location
     * are skipped. Local feeds get did -1 and sent ones their feed id. Text and image feeds use
     * dtype 1, with image feeds showing the first image; video feeds use dtype 10 with the cover;
     * other types are drawn without content.
     */
    private void transformFeeds(MyFeed feed) {
        Location location = null;
        if (!TextUtils.isEmpty(feed.getLocation())) {
            location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
        }
        if (location == null)
            return;

        Bubble bubble = new Bubble();
        double latitude = location.latitude;
        double longitude = location.longitude;

        GeoPoint mLocation = new GeoPoint();
        mLocation.setLat(latitude);
        mLocation.setLon(longitude);
        OperateMapAction oma = new OperateMapAction();
        oma.setAid(100);
        bubble.setAction(oma);
        bubble.setLocation(mLocation);
        if (feed.isLocalFeed()) {
            bubble.setDid(String.valueOf(-1));
        } else {
            bubble.setDid(String.valueOf(feed.getFeedId()));
        }
        bubble.setStringID(String.valueOf(feed.getFeedTime()));

        switch (feed.getFeedType()) {
            case 1:
                FeedContentText feedContentText
                        = com.zenvolio.core.util.MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentText.class);
                feed.setFeedContentText(feedContentText);
                bubble.setDtype(1);
                break;
            case 2:
                FeedContentImage feedContentImage
                        = com.zenvolio.core.util.MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
                feed.setFeedContentImage(feedContentImage);
                bubble.setDtype(1);
                if (feedContentImage.getImages() != null && feedContentImage.getImages().length > 0) {
                    bubble.setImg(feedContentImage.getImages()[0]);
                }
                break;
            case 3:
                FeedContentVideo video
                        = com.zenvolio.core.util.MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                feed.setFeedContentVideo(video);
                bubble.setDtype(10);
                bubble.setImg(video.getVideoImage());
                break;
        }
        addOverlay(bubble);
    }

    /**
     * Reads the current role's failed feed off the main thread; with no role it yields nothing. If
     * the feed is flagged as a send failure, it is drawn on the map and a resend is offered.
     */
    private void loadLocalFailureFeed() {
        if (isSelf)
            return;
        feedTask = new AsyncTask<Object, Object, MyFeed>() {
            @Override
            protected MyFeed doInBackground(Object... params) {
                if (BaseApplication.getCurrentUserRole(activity.getBindIid()) == null) {
                    return null;
                }
                return FeedHandler.getFailureFeedListByRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).
                        getId(), 0);
            }

            @Override
            protected void onPostExecute(MyFeed feed) {
                if (feed != null) {
                    GlobalMapFragment.this.feed = feed;
                    if (GlobalMapFragment.this.feed.isSendingFailure()) {
                        transformFeeds(feed);
                        showDialog("发布动态失败，是否重新？", 1);
                    }
                }
            }
        };
        BaseUtils.executeAsyncTask(feedTask);
    }

    private SendFeedUtils sendFeedUtils;

    /**
     * Handles send results for the feed held in this.feed; while none is held, the broadcast is
     * ignored. On success the marker is redrawn with the server id under the same key.
     * On failure a resend is offered.
     */
    class UpdateFeedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras().containsKey("is_success") && feed != null) {
                if (intent.getExtras().getBoolean("is_success")) {
                    // A missing new_id stores 0 as the feed id.
                    long feedId = intent.getLongExtra("new_id", 0);
                    GlobalMapFragment.this.feed.setFeedId(feedId);
                    GlobalMapFragment.this.feed.setLocalFeed(false);

                    transformFeeds(feed);

                    GlobalMapFragment.this.feed = null;
                } else {
                    GlobalMapFragment.this.feed.setSendingFailure(true);
                    showDialog("发布动态失败，是否重新？", 1);
                }
            }
        }
    }

    /**
     * Makes the host's app bar transparent over the map outside self mode; the host must be an
     * AppBarActivity.
     */
    public void setNavigationBarBackground() {
        if (activity != null && !isSelf) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Backs the suggestion list; setInfos with null empties it, and getCount then reports 0.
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
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_search_poi, null, false);
            }
            TextView searchTitleTv = (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView searchAdderssTv = (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            searchTitleTv.setText(info.key);
            // The second line shows the city and district, separated by two spaces.
            searchAdderssTv.setText(info.city + "  " + info.district);
            return convertView;
        }
    }
}
