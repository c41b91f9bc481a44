/*
 * Shows a map on which the user's own trip is recorded live and on which a track fetched from the
 * server can be laid over it. The activity binds to LocationService, takes the service's GpsUtils
 * as the shared recorder and registers itself as its listener. Location callbacks feed refresh and
 * drawableLine, which add green-textured segments and a marker roughly every 20 of travelled
 * distance; stored points are redrawn on a worker thread through RouteRunnable and drawablePath.
 * Markers take text, image, audio or video remarks through MediaPublishActivity, and
 * onActivityResult swaps the marker icon and saves the remark type. A finished trip is uploaded by
 * loadRunFile or discarded by back().
 */
package com.zenvolio.app.module.map.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.SelectMapPathView;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueRequestActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.module.rescue.fragment.TrackRemarkListFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueResponse;
import com.zenvolio.app.network.restful.api.request.rescue.TrackInfoResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.media.activity.MediaPublishActivity;
import com.zenvolio.core.media.util.MediaOperateUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.SavePathEditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GpsUtils.LocationChangeListener so the recorder owned by the bound service can push
 * location, pause, start and history events here, and SuperFragment.ReLoadNotify for the
 * backParent hook that draws an imported track.
 */
public class MainRunActivity extends AppBarActivity implements
        GpsUtils.LocationChangeListener,
        SuperFragment.ReLoadNotify{

    /**
     * Remark list from the layout, hidden at start and after map taps; its relate id is either
     * "<roleId>_<fileName>" for the own trip or the server track id for an imported one.
     */
    private TrackRemarkListFragment fragment;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    /**
     * True while continuous recording runs; set from mGpsUtils.isStart() on connect, cleared by
     * pauseSport, and it decides whether leaving discards data or only finishes.
     */
    private boolean isStartLocation;
    private MyLocationData locData;
    private UiSettings mUiSettings;
    /**
     * Heading given to the location dot in currentMap; nothing in this class changes it from 0.
     */
    private float mDirection = 0;

    /**
     * Total distance at the moment the last live marker was placed; 0 means no marker yet, so
     * refresh places one unconditionally.
     */
    private float lastDis = 0;
    private int lineWidth = 12;
    private final float zoomLevel = 17;
    private int lineColor = -408795;
    private ImageView startBtn;
    private ImageView stopBtn;
    /**
     * Two reusable option sets, one for the own trip and one for the imported track; their point
     * list is replaced before every addOverlay, so each call draws exactly one two-point segment.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor),
            ooOtherPolyline = new PolylineOptions().width(lineWidth).color(lineColor);
    /**
     * Scratch list for one live segment, cleared right after drawing so it never holds more than
     * two points.
     */
    private List<LatLng> points = new ArrayList<>();
    private BackHandler mHandler = new BackHandler();
    private LocationService mService;
    /**
     * Makes the first location fix centre and zoom the map; later fixes only move the dot.
     */
    boolean isFirstLoc = true;
    /**
     * True until the first startSport call; afterwards startSport resumes the service instead of
     * starting it.
     */
    boolean isStartRun = true;
    /**
     * Shared builder; each use overwrites latitude and longitude before build, so earlier values
     * never leak into a new location.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0f);

    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
    //选择类型
    private int selectIndex;
    /**
     * Pending remark kind, 1 text, 2 image, 3 audio, 4 video; set when the user picks an option
     * and reset to 0 after result 200 saves it.
     */
    private int selectType;

    /**
     * Intent extra, -1 when absent; -1 turns on the my-location layer, and 1 makes every imported
     * point show a marker even without a remark.
     */
    private int type;
    /**
     * Server track id; when given in the intent the activity opens in view-only mode and loads
     * that track.
     */
    private String trackId;

    private BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");

    //自己标注点的
    private List<Marker> mOverlayList = new ArrayList<>();
    //从服务器获取的各个点，显示轨迹
    private List<Marker> mOtherOverlayList = new ArrayList<>();
    //从服务器获取的各个点，显示轨迹
    private List<Overlay> mOtherOverlayLineList = new ArrayList<>();
    /**
     * Root of the map screen; popups anchor to it, and live drawing only happens while it is
     * visible.
     */
    private View mapViewLayout;
    //添加图片标记
    private BitmapDescriptor makerIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.icon_profile_attention);
    //显示图片标记
    private BitmapDescriptor makerImgIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_image);
    private BitmapDescriptor makerAudioIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_voice);
    private BitmapDescriptor makerVideoIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_video);
    //文字显示标记
    private BitmapDescriptor makerTxtIcon =
            BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_text);

    //记录对象
    private GpsUtils mGpsUtils;

    /**
     * Assigned only from the first fix; locationCurrent skips later fixes equal to it.
     */
    private LatLng currentLocation;

    private ImageView addMaker;
    private TextDialog pDialog;
    /**
     * Marker the current remark belongs to, from either mOverlayList or mOtherOverlayList;
     * membership picks the relate id and map id in the callbacks.
     */
    private Marker selectMarker;
    private SelectMapPathView selectView;
    /**
     * Parsed points of the imported track; their presence makes the addPath button offer clearing
     * instead of opening the list.
     */
    private List<DBCycRecordManager.Point> otherPoints;
    /**
     * Set by hideView; stops every redraw of the own trip while an imported track is viewed.
     */
    private boolean hideLocalPath;
    /**
     * Last drawn point of the own trip; null after pauseSport, so the first fix after a pause
     * starts a new piece of line instead of bridging the gap.
     */
    private LatLng lastDot;
    /**
     * Guard that lets drawablePath run only once per activity instance, so reconnects or history
     * callbacks cannot add duplicate overlays.
     */
    private boolean isDrawable;


    /**
     * Extras are read before initView because initView and initBaiduMap use trackId and type; the
     * service is bound last, after the views its callback touches exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_run);
        // On API 23 and later asks at runtime for fine location and both storage permissions
        // through the base class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[3];
            needPermissions[0] = "android.permission.ACCESS_FINE_LOCATION";
            needPermissions[1] = "android.permission.READ_EXTERNAL_STORAGE";
            needPermissions[2] = "android.permission.WRITE_EXTERNAL_STORAGE";
            checkPermissions(needPermissions);
        }
        trackId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", -1);
        initView();

        bindLoactionService();
    }

    /**
     * Calls LocationService.startLoactionService before onCreate binds, wires the controls, sets
     * up the map and, when a track id was passed, switches to view-only mode and fetches that
     * track.
     */
    private void initView(){
        LocationService.startLoactionService(this);
        setAppBarTitle("轨迹");
        setAppBarRightText("请求救援");
        startBtn = (ImageView) findViewById(R.id.start_btn);
        startBtn.setOnClickListener(this);
        stopBtn = (ImageView) findViewById(R.id.stop_btn);
        stopBtn.setOnClickListener(this);
        findViewById(R.id.addPath).setOnClickListener(this);
        addMaker = (ImageView) findViewById(R.id.addMaker);
        addMaker.setOnClickListener(this);
        selectView = (SelectMapPathView) findViewById(R.id.selectView);
        selectView.setOnItemClick(new SelectMapPathView.ItemClick() {
            // Starts continuous recording only when none is running and BaseUtils.checkGpsVi
            // passes.
            @Override
            public void onTextClick() {
                if (!isStartLocation && BaseUtils.checkGpsVi(MainRunActivity.this)) {
                    startSport(false);
                }
            }

            // Switches to manual marker mode: the service enters marker mode, the start button
            // becomes a marker button and the stop button appears; skipped until the service has
            // connected.
            @Override
            public void onVideoClick() {
                if (mGpsUtils != null) {
                    mService.startLoactionMarkerService();
                    startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                    stopBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the menu outside its items closes it and restores the add icon.
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBtn.setBackgroundResource(R.drawable.map_icon_add);
                selectView.dismiss();
            }
        });

        // The list stays hidden until a marker with a saved remark is tapped.
        fragment = (TrackRemarkListFragment) getSupportFragmentManager().findFragmentById(R.id.remarkList);
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        initBaiduMap();

        if (!TextUtils.isEmpty(trackId)) {
            hideView();
            getTrackInfo(trackId);
        }
    }

    /**
     * Selected state means satellite is showing, so a selected view switches back to normal and
     * the state is then flipped.
     */
    public void setMapMode(View view){
        if (view.isSelected()) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        view.setSelected(!view.isSelected());
    }

    /**
     * Both polylines share one index list holding 0, so every segment uses the first (and only)
     * texture of its own list.
     */
    private void initBaiduMap(){
        List<BitmapDescriptor> mCustomTextureList = new ArrayList();
        mCustomTextureList.add(mGreenTexture);
        List<Integer> textureIndexs = new ArrayList<>();
        textureIndexs.add(0);
        ooPolyline.customTextureList(mCustomTextureList).textureIndex(textureIndexs);

        mCustomTextureList = new ArrayList<>();
        mCustomTextureList.add(mRedTexture);
        ooOtherPolyline.customTextureList(mCustomTextureList).textureIndex(textureIndexs);

        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.zoomOut).setOnClickListener(this);
        findViewById(R.id.zoomIn).setOnClickListener(this);

        mapViewLayout = findViewById(R.id.mapView_layout);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);

        mBaiduMap = mapView.getMap();
        BitmapDescriptor currentMarker =
                BitmapDescriptorFactory
                        .fromResource(R.drawable.map_icon_direction);
        // NORMAL mode keeps the camera still while the direction icon moves.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker));

        mUiSettings = mBaiduMap.getUiSettings();

        // The live location dot is shown only when no type was passed in.
        mBaiduMap.setMyLocationEnabled(type == -1);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);

        // Any tap on empty map closes the remark list.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // Tapping the own location dot acts on the newest own marker: if the database holds no
        // remark for that index the add-remark popup opens, otherwise the list opens scrolled to
        // it. For role id 42 and file name "abc" the relate id is "42_abc". Returning true
        // consumes the tap.
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            public boolean onMyLocationClick() {
                LogUtils.e("MainSportRunActivity", "setOnMyLocationClickListener");
                if (mOverlayList.size() > 0 && mGpsUtils != null) {
                    long id = AppApplication.getCurrentUserRole(bindIid).getId();
                    int pathIndex = mOverlayList.size() - 1;
                    PathMarks pathMarks = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(), pathIndex, id);
                    if (pathMarks == null) {
                        selectMarker = mOverlayList.get(pathIndex);
                        showSelectMakerAlert(pathIndex);
                    } else {
                        fragment.setRelateId(id + "_" + mGpsUtils.getFileName());
                        getSupportFragmentManager().beginTransaction().show(fragment).commit();
                        fragment.loadData();
                        fragment.position(pathIndex + "");
                    }
                }
                return true;
            }
        });

        // Own markers use their position in mOverlayList as the index; imported markers store
        // index + 1 in period. An imported marker still showing the plain icon has no remark, so
        // the popup opens; otherwise the list for trackId opens, e.g. period 3 gives position "2".
        mBaiduMap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                    public boolean onMarkerClick(final Marker marker) {
                        if (mOverlayList.contains(marker) && mGpsUtils != null) {
                            long id = AppApplication.getCurrentUserRole(bindIid).getId();
                            int index = mOverlayList.indexOf(marker);
                            PathMarks pathMarks = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(), index, id);
                            if (pathMarks == null) {
                                selectMarker = marker;
                                showSelectMakerAlert(index);
                            } else {
                                fragment.setRelateId(id + "_" + mGpsUtils.getFileName());
                                getSupportFragmentManager().beginTransaction().show(fragment).commit();
                                fragment.loadData();
                                fragment.position(index + "");
                            }
                        }

                        if (mOtherOverlayList.contains(marker)) {
                            BitmapDescriptor bitmapDescriptor = marker.getIcon();
                            if (makerIcon.equals(bitmapDescriptor)) {
                                selectMarker = marker;
                                showSelectMakerAlert(marker.getPeriod() - 1);
                            } else {
                                fragment.setRelateId(trackId);
                                getSupportFragmentManager().beginTransaction().show(fragment).commit();
                                fragment.loadData();
                                fragment.position((marker.getPeriod() - 1) + "");
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * On connect restores the screen from the service's state: if recording or marker mode is
     * active and the own trip is shown, stored points are redrawn on a worker thread and the
     * buttons match the mode. The listener is registered afterwards, so callbacks start only once
     * state is restored.
     */
    private ServiceConnection mConnection  = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LoactionBinder binder = (LocationService.LoactionBinder) service;
            mService = binder.getService();
            mService.blackHandler(mHandler);
            mGpsUtils = mService.getmGpsUtils();
            isStartLocation = mGpsUtils.isStart();
            if ((isStartLocation || mGpsUtils.isMarker()) && !hideLocalPath) {
                // The stored points are copied into a fresh list before being handed to the
                // drawing thread.
                List<LatLng> savePoints = new ArrayList<>();
                savePoints.addAll(DBCycRecordManager.getInstance().getAllPoints());
                new Thread(new RouteRunnable(savePoints)).start();
                if (mGpsUtils.isMarker()) {
                    mService.startLoactionMarkerService();
                    startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                    stopBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
                }
            }
            mGpsUtils.setLocationListener(MainRunActivity.this);
            mHandler.sendEmptyMessage(4353);
            LogUtils.e("MainSportRunActivity", "ServiceConnection" + mGpsUtils.isStart());

        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindLoactionService() {
        bindService(new Intent(this, LocationService.class), mConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    private void unbindLoactionService() {
        unbindService(mConnection);
    }

    /**
     * On API 23 and later, coming back to the screen dismisses the permission notice opened by
     * noPermissionBack.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Clears the listener so the recorder stops calling into this activity, disables the location
     * layer and clears overlays; MapView.onDestroy runs 3 seconds later, and the service is
     * unbound last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStartLocation = false;
        if (mGpsUtils != null) {
            mGpsUtils.setLocationListener(null);
        }
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 3000);

        unbindLoactionService();
    }

    /**
     * The first fix is stored and centres the map; later fixes identical to that stored point are
     * ignored, any other moves the dot.
     */
    @Override
    public void locationCurrent(LatLng latLng) {
        if (currentLocation == null) {
            currentLocation = latLng;
            currentMap(latLng);
        } else if (latLng != null && latLng.latitude == currentLocation.latitude && latLng.longitude == currentLocation.longitude) {

        } else {
            currentMap(latLng);
        }
    }

    /**
     * Draws only when the recorder's location differs from lastDot, so repeated identical fixes
     * add no zero-length segments; skipped in view-only mode.
     */
    @Override
    public void locationNotity() {
        if (mGpsUtils != null && !hideLocalPath) {
            LatLng ll = mGpsUtils.getmLocation();
            if (ll != null) {
                if ((lastDot == null || ll.latitude != lastDot.latitude || ll.longitude != lastDot.longitude)) {
                    refresh(ll);
                }
            }
        }
    }

    /**
     * Recorder callbacks may arrive off the main thread, and pauseSport and startSport touch
     * views, so both are posted with runOnUiThread.
     */
    @Override
    public void locationPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseSport();
            }
        });

    }

    @Override
    public void locationStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSport(false);
            }
        });

    }

    /**
     * When the service reports saved history, the stored points are redrawn and the matching mode
     * is resumed; startSport(true) keeps the stored points and start address instead of clearing
     * them.
     */
    @Override
    public void locationHistoryNotity() {
        List<LatLng> savePoints = DBCycRecordManager.getInstance().getAllPoints();
        if (savePoints != null && savePoints.size() > 0 && !hideLocalPath) {
            new Thread(new RouteRunnable(savePoints)).start();
            if (mGpsUtils.isMarker()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mService.startLoactionMarkerService();
                        startBtn.setBackgroundResource(R.drawable.map_icon_mark_selector);
                        stopBtn.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                startSport(true);
            }
        }
    }

    /**
     * While idle and not in marker mode, leaving discards the trip through back(); otherwise the
     * activity only finishes and the service keeps recording. With no connected service it only
     * finishes.
     */
    @Override
    public void onAppBarLeftClick() {
        if (!isStartLocation && mGpsUtils != null && !mGpsUtils.isMarker()) {
            back();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isStartLocation && mGpsUtils != null && !mGpsUtils.isMarker()) {
            back();
        } else {
            finish();
        }
    }

    /**
     * The right app bar action opens the popup in rescue mode.
     */
    @Override
    public void onAppBarRightClick() {
        if (mapViewLayout != null) {
            initPopupWindow(mapViewLayout, true);
        }
    }

    /**
     * Discards the current trip: stops the service, deletes the recorder's file and the stored
     * history, then closes. Needs a connected service because mGpsUtils is used directly.
     */
    public void back(){
        LocationService.stopLoactionService(this);
        stopService();
        mGpsUtils.delFile();
        DBCycHistoryManager.getInstance().delHistory();
        finish();
    }

    /**
     * Pauses and then stops location tracking when the service is connected.
     */
    private void stopService() {
        if (mService != null) {
            mService.pausmLoactionService();
            mService.stopLoactionService();
        }
    }

    /**
     * Uploads the trip summary: trackId is "<roleId>_<fileName>", distance is truncated to int,
     * spotCount is the number of own markers and startAddress is the one saved when recording
     * began. On success the dialog closes and back() deletes the local data; on error only the
     * base listener reacts and everything stays local.
     */
    private void loadRunFile(final SavePathEditTextDialog dialog, String title, int visibility) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ADD_TRACK_URL);
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("trackId", AppApplication.getCurrentUserRole(bindIid).getId() + "_" + mGpsUtils.getFileName());
        apiParam.putParam("image", "");
        apiParam.putParam("distance", (int) mGpsUtils.getTotalDis());
        apiParam.putParam("spotCount", mOverlayList.size());
        apiParam.putParam("startAddress", SharedPreferencesUtils.getString("start_record_location",""));
        apiParam.putParam("endAddress", mGpsUtils.getAddress());
        apiParam.putParam("secrecyType", visibility);
        apiParam.putParam("title", title);
        apiParam.putParam("content", packageContent());
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        dialog.dismiss();
                        BaseUtils.hideKeyBoard(MainRunActivity.this);
                        back();
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });

        executeRequest(apiRequest);
    }

    /**
     * Encodes each own marker as "index,lat,lng,0", converting from BD-09 to GCJ-02 and joining
     * with "|" after trimming the trailing one; two markers give "0,lat0,lng0,0|1,lat1,lng1,0".
     * Returns null when there are no markers.
     */
    private String packageContent(){
        if (mOverlayList != null && mOverlayList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (Marker marker : mOverlayList) {
                LatLng bdLat = marker.getPosition();
                LatLng gcj02Lat = PositionUtil.bd09_To_Gcj02(bdLat.latitude, bdLat.longitude);
                sb.append(index).append(",").append(gcj02Lat.latitude)
                        .append(",").append(gcj02Lat.longitude).append(",")
                        .append(0).append("|");
                index++;
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Save dialog: cancel only closes it; save requires a name and a non-zero visibility choice,
     * otherwise a toast shows and nothing happens.
     */
    private void showAlert(){
        final SavePathEditTextDialog dialog = new SavePathEditTextDialog(this);
        dialog.setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseUtils.hideKeyBoard(MainRunActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog.getInputText().length() == 0 || dialog.getChexBox() == 0) {
                    com.zenvolio.app.util.common.BaseUtils.showToastTop(MainRunActivity.this, "请输入路径名称或者选择公私有");
                    return;
                }
                // Recording is paused before upload; when any distance was covered, a null point
                // goes to the database and a zero record to the recorder's file before loadRunFile
                // runs.
                pauseSport();
                if (mGpsUtils.getTotalDis() > 0) {
                    DBCycRecordManager.getInstance().addPoint(null, 0);
                    mGpsUtils.writePointer(0, 0, 0);
                }
                loadRunFile(dialog, dialog.getInputText(), dialog.getChexBox());
            }
        });
        dialog.show();
    }

    @Override
    public void printLog(double dis) {
    }

    /**
     * Draws the imported track on a worker thread and shows the toggle for its markers, only when
     * parsed points exist.
     */
    @Override
    public void backParent(SuperFragment fragment) {
        if (otherPoints != null && otherPoints.size() > 0) {
            addMaker.setVisibility(View.VISIBLE);
            new Thread(new OtherRouteRunnable(otherPoints)).start();
        }
    }

    /**
     * mHandler is built in a field initializer on the main thread, so the runnables posted through
     * it run there.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4354:
                    break;
                case 4353:
                    break;
                case 1:
                default:
                    break;
            }
        }
    }

    /**
     * Synchronized with RouteRunnable so live points never interleave with a history redraw.
     * Markers follow total distance: lastDis 15 and total 30 give a gap of 15, no marker; total 36
     * gives 21 > 20, a marker, and lastDis becomes 36. While the total is still 0, lastDis stays 0
     * and the next call places another marker. The first point only seeds lastDot.
     */
    private synchronized void refresh(LatLng latLng){
        if (lastDis != 0) {
            if (mGpsUtils.getTotalDis() - lastDis > 20) {
                addOverlayMaker(latLng, false);
                lastDis = mGpsUtils.getTotalDis();
            }
        } else {
            addOverlayMaker(latLng, false);
            lastDis = mGpsUtils.getTotalDis();
        }
        if (this.lastDot == null) {
            this.lastDot = latLng;
        } else {
            drawableLine(latLng);
        }
    }

    /**
     * Acts only while recording or in marker mode. A segment from lastDot to the new point is
     * drawn only while the map layout is visible, but lastDot always advances, so points arriving
     * while hidden leave no line.
     */
    private void drawableLine(LatLng latLng) {
        if (isStartLocation || mGpsUtils.isMarker()) {
            mGpsUtils.getUnitDis();

            if (mapViewLayout.getVisibility() == View.VISIBLE && lastDot != null) {
                points.add(lastDot);
                points.add(latLng);
                ooPolyline.points(points);
                mBaiduMap.addOverlay(ooPolyline);
                points.clear();
            }
            lastDot = latLng;
        }
    }

    /**
     * Redraws stored points once and seeds lastDot with the last one so live drawing continues
     * from it. The first point always gets a marker and dis becomes 1 as a flag; a later point
     * gets one when the next step is over 20, when dis plus that step is over 20, or in marker
     * mode; otherwise the step is added to dis. Steps 9 then 12 give 1 + 9 = 10, no marker, then
     * 10 + 12 = 22, marker. The last point always gets one.
     */
    private void drawablePath(List<LatLng> points) {
        if (isDrawable) {
            return;
        }
        isDrawable = true;
        List<LatLng> lls = new ArrayList<>();
        if (points != null && points.size() > 0) {
            lastDot = points.get(points.size() - 1);
            if (points.size() != 1) {
                double dis = 0;
                for (int i = 0; i < points.size() - 1; i++) {
                    lls.clear();
                    LatLng latLng = points.get(i);
                    LatLng latLng1 = points.get(i + 1);
                    if (dis != 0) {
                        if (DistanceUtil.getDistance(latLng1, latLng) > 20 || DistanceUtil.getDistance(latLng1, latLng) + dis > 20 || mGpsUtils.isMarker()) {
                            addOverlayMaker(latLng, true);
                            dis = 1;
                        } else {
                            dis += DistanceUtil.getDistance(latLng1, latLng);
                        }
                    } else {
                        addOverlayMaker(latLng, true);
                        dis = 1;
                    }

                    // Pairs containing a null point draw no segment, though a marker attempt was
                    // still made for the first point of the pair.
                    if (latLng != null && latLng1 != null) {
                        lls.add(latLng);
                        lls.add(latLng1);
                        ooPolyline.points(lls);
                        mBaiduMap.addOverlay(ooPolyline);
                    }
                }
                addOverlayMaker(points.get(points.size() - 1), true);
            } else {
                addOverlayMaker(points.get(points.size() - 1), true);
            }
        }
    }

    /**
     * Clearing lastDot makes the next fix after resuming start a separate piece of line.
     */
    private void pauseSport(){
        isStartLocation = false;
        lastDot = null;
        mHandler.removeMessages(1);
        if (mService != null) {
            mService.pausmLoactionService();
        }
    }

    /**
     * The first call begins a run: when the recorder has not started, a fresh run saves the start
     * address and clears stored points (skipped for history), and the service starts 500 ms later.
     * Every later call only resumes. The stop icon and flag are set first, either way.
     */
    private void startSport(final boolean isHistory){
        startBtn.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
        isStartLocation = true;
        if (isStartRun) {
            isStartRun = false;
            if (!mGpsUtils.isStart()) {
                if (!isHistory) {
                    SharedPreferencesUtils.put("start_record_location", mGpsUtils.getAddress());
                    DBCycRecordManager.getInstance().removeAllPoint();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mService != null) {
                            mService.startLoactionService();
                        }
                    }
                }, 500);

            }
        } else {
            if (mService != null) {
                mService.onStartLoactionService();
            }
        }
    }

    /**
     * View-only mode hides the recording, zoom, locate and import controls and blocks own-trip
     * drawing.
     */
    private void hideView() {
        hideLocalPath = true;
        startBtn.setVisibility(View.GONE);
        findViewById(R.id.zoomOut).setVisibility(View.GONE);
        findViewById(R.id.zoomIn).setVisibility(View.GONE);
        findViewById(R.id.current_position).setVisibility(View.GONE);
        findViewById(R.id.addPath).setVisibility(View.GONE);
    }

    /**
     * The start button has four states checked in order: recording, where over 100 of distance
     * opens the save dialog and anything less discards through back(); menu open, which closes it;
     * marker mode, which adds a manual marker; otherwise opening the menu.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.start_btn) {
            if (isStartLocation) {
                if (mGpsUtils.getTotalDis() > 100) {
                    showAlert();
                } else {
                    back();
                }
            } else if (selectView.isShow()) {
                selectView.dismiss();
                startBtn.setBackgroundResource(R.drawable.map_icon_add);
            } else if (mGpsUtils != null && mGpsUtils.isMarker()) {
                // A manual marker needs more than 20 from the previous one, e.g. 15 shows a toast;
                // the first marker is added with distance 0.
                if (mOverlayList.size() > 0) {
                    float dis = (float) DistanceUtil.getDistance(mOverlayList.get(mOverlayList.size() - 1).getPosition(), mGpsUtils.getmLocation());
                    if (dis > 20) {
                        mGpsUtils.addMarker(dis);
                        addOverlayMaker(mGpsUtils.getmLocation(), false);
                        drawableLine(mGpsUtils.getmLocation());
                    } else {
                        BaseUtils.showToast(this, "两点之间距离太近");
                    }
                } else {
                    mGpsUtils.addMarker(0);
                    addOverlayMaker(mGpsUtils.getmLocation(), false);
                    drawableLine(mGpsUtils.getmLocation());
                }
            } else {
                startBtn.setBackgroundResource(R.drawable.map_icon_cancel);
                selectView.show();
            }
        } else if (view.getId() == R.id.zoomOut) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (view.getId() == R.id.zoomIn) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (view.getId() == R.id.current_position) {
            // Recentres on the recorder's current location, doing nothing until the first fix
            // exists.
            if (mGpsUtils != null && mGpsUtils.getmLocation() != null) {
                locData =
                        builder.latitude(mGpsUtils.getmLocation().latitude).longitude(mGpsUtils.getmLocation().longitude)
                                .build();
                mBaiduMap.setMyLocationData(locData);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mGpsUtils.getmLocation());
                mBaiduMap.animateMapStatus(u);
            }
        } else if (view.getId() == R.id.addMaker) {
            // Selected means imported markers are hidden, so they are recreated and the state
            // flips.
            showOtherPathMarker(addMaker.isSelected());
            addMaker.setSelected(!addMaker.isSelected());
        } else if (view.getId() == R.id.addPath) {
            // With an imported track present the popup offers clearing it; otherwise the path list
            // opens and its choice returns as request 2001.
            if (mOtherOverlayList.size() > 0 || (otherPoints != null && otherPoints.size() > 0)) {
                if (mapViewLayout != null) {
                    initPopupWindow(mapViewLayout, false);
                }
            } else {
                Intent intent = new Intent(MainRunActivity.this, PathListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2001);
            }
        } else if (view.getId() == R.id.stop_btn) {
            // Same finish rule as the start button while recording: over 100 saves, less discards.
            if (mGpsUtils.getTotalDis() > 100) {
                showAlert();
            } else {
                back();
            }
        }
    }

    /**
     * 展示隐藏其他路径标记
     */
    private void showOtherPathMarker(boolean isSelected) {
        // Showing recreates every marker from a copy of the list, passing period - 1 so the stored
        // index survives; hiding removes the overlays but keeps the Marker objects so their
        // position, icon and index can be reused.
        if (isSelected) {
            List<Marker> list = new ArrayList<>();
            list.addAll(mOtherOverlayList);
            mOtherOverlayList.clear();
            for (Marker m : list) {
                showOtherMarker(m.getPosition(), m.getIcon(), m.getPeriod() - 1);
            }
        } else {
            for (Marker marker : mOtherOverlayList) {
                marker.remove();
            }
        }
    }

    /**
     * Ignored while the map layout is hidden. The first fix animates to the point and, 500 ms
     * later, zooms to level 17, so the zoom starts after the move is under way.
     */
    private void currentMap(final LatLng ll){
        if (mapViewLayout.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locData =
                            builder.direction(mDirection).latitude(ll.latitude).longitude(ll.longitude)
                                    .build();
                    mBaiduMap.setMyLocationData(locData);
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                        mBaiduMap.animateMapStatus(u);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(
                                        zoomLevel);
                                mBaiduMap.animateMapStatus(u);
                            }
                        }, 500);

                    }
                }
            });
        }
    }

    /**
     * Each option sets selectType before launching, because result 200 uses it to pick the new
     * icon. Relate id and map id follow one rule: an imported marker with a track id uses trackId
     * and period - 1, anything else uses "<roleId>_<fileName>" and index.
     */
    private void showSelectMakerAlert(final int index) {
        selectIndex = index;
        MediaOperateUtils.initPopupWindow(getLayoutInflater(), mapViewLayout, new MediaOperateUtils.SelectAddMakerListener() {
            @Override
            public void addImageListener() {
                selectType = 2;
                BaseUtils.selectMultiImage(MainRunActivity.this, 6, 100);
            }

            @Override
            public void addAudioListener() {
                selectType = 3;
                if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                    AudioRecordPopWindow.getInstance().getPopupWindow(MainRunActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                        @Override
                        public void onComplete(String fileName, int duration) {
                            Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 4, 1, trackId, (selectMarker.getPeriod() - 1) + "");
                            intent.putExtra("audio_url", fileName);
                            intent.putExtra("audio_duration", duration);
                            startActivityForResult(intent, 200);
                        }
                    }).showAtLocation(addMaker, Gravity.BOTTOM, 0, 0);
                } else if (mGpsUtils != null) {
                    AudioRecordPopWindow.getInstance().getPopupWindow(MainRunActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                        @Override
                        public void onComplete(String fileName, int duration) {
                            long l = AppApplication.getCurrentUserRole(getBindIid()).getId();
                            Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 4, 1, l + "_" + mGpsUtils.getFileName(), index + "");
                            intent.putExtra("audio_url", fileName);
                            intent.putExtra("audio_duration", duration);
                            startActivityForResult(intent, 200);
                        }
                    }).showAtLocation(addMaker, Gravity.BOTTOM, 0, 0);
                }

            }

            @Override
            public void addVideoListener() {
                selectType = 4;
                BaseUtils.selectVideo(MainRunActivity.this, false, 101);
            }

            @Override
            public void addTextListener() {
                selectType = 1;
                if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                    Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 1, 1, trackId, (selectMarker.getPeriod() - 1) + "");
                    startActivityForResult(intent, 200);
                } else if (mGpsUtils != null) {
                    long l = AppApplication.getCurrentUserRole(getBindIid()).getId();
                    Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 1, 1, l + "_" + mGpsUtils.getFileName(), index + "");
                    startActivityForResult(intent, 200);
                }

            }

            @Override
            public void addBusinessListener() {

            }
        });
    }


    /**
     * Only RESULT_OK is handled. 100 and 101 turn picked images or video into a publish screen,
     * 200 records the published remark on the marker, and 2001 loads a chosen track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    String mapId = "";
                    String relateId = "";
                    if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                        relateId = trackId;
                        mapId = (selectMarker.getPeriod() - 1) +"";
                    } else if (mGpsUtils != null) {
                        long l = AppApplication.getCurrentUserRole(getBindIid()).getId();
                        relateId = l + "_" + mGpsUtils.getFileName();
                        mapId = selectIndex + "";
                    }
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 2, 1, relateId, mapId);
                    intent.putExtra("paths", paths);
                    startActivityForResult(intent, 200);
                    break;
                }
                case 101: {
                    String videoPath = data.getStringExtra("extra_video_path");
                    int videoDuration = data.getIntExtra("extra_video_time", 0);
                    // The thumbnail is saved under the current time as file name and recycled
                    // afterwards, when one was produced; the publish screen gets the video path,
                    // thumbnail path and duration.
                    Bitmap videoThumbnail = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, MediaStore.Images.Thumbnails.MINI_KIND);
                    String fileName = CommonDateUtils.getCurrentTime() + "";
                    String imagePath = ImageBmUtils.saveBitmap(fileName, videoThumbnail);
                    if (videoThumbnail != null) {
                        videoThumbnail.recycle();
                    }
                    String mapId = "";
                    String relateId = "";
                    if (mOtherOverlayList.contains(selectMarker) && !TextUtils.isEmpty(trackId)) {
                        relateId = trackId;
                        mapId = (selectMarker.getPeriod() - 1) +"";
                    } else if (mGpsUtils != null) {
                        long l = AppApplication.getCurrentUserRole(getBindIid()).getId();
                        relateId = l + "_" + mGpsUtils.getFileName();
                        mapId = selectIndex + "";
                    }
                    Intent intent = MediaPublishActivity.newIntent(MainRunActivity.this, 3, 1, relateId, mapId);
                    intent.putExtra("url", videoPath);
                    intent.putExtra("imageUrl", imagePath);
                    intent.putExtra("duration",videoDuration);
                    startActivityForResult(intent, 200);
                    break;
                }
                // Changes the icon to match the remark kind and saves that kind in the database
                // under the own file name and the marker's position in mOverlayList, so a redraw
                // of the trip can restore the icon; then clears the pending selection.
                case 200: {
                    if (selectMarker != null && selectType > 0) {
                        if (selectType == 2) {
                            selectMarker.setIcon(makerImgIcon);
                        } else if (selectType == 3) {
                            selectMarker.setIcon(makerAudioIcon);
                        } else if (selectType == 4) {
                            selectMarker.setIcon(makerVideoIcon);
                        } else if (selectType == 1) {
                            selectMarker.setIcon(makerTxtIcon);
                        }
                        long id = AppApplication.getCurrentUserRole(bindIid).getId();
                        DBCycRecordManager.getInstance().saveMarker(mGpsUtils.getFileName(), mOverlayList.indexOf(selectMarker), id, selectType);
                        selectType = 0;
                        selectMarker = null;
                    }
                    break;
                }
                // Loads the chosen track by its id; a missing or null extra is ignored.
                case 2001:
                    if (data != null) {
                        TrackBean bean = (TrackBean) data.getSerializableExtra("obj");
                        if (bean != null) {
                            trackId = bean.getTrackId();
                            getTrackInfo(trackId);
                        }
                    }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Null points are skipped. The plain icon means no remark; with readCache the saved remark
     * type is looked up at index mOverlayList.size(), the index this marker is about to take, so
     * stored points must be replayed in recorded order. With three markers already drawn, index 3
     * is queried.
     */
    private void addOverlayMaker(LatLng point, boolean readCache) {
        if (point == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = makerIcon;
        if (readCache) {
            long id = AppApplication.getCurrentUserRole(bindIid).getId();
            int index = mOverlayList.size();
            PathMarks pathMarks = DBCycRecordManager.getInstance().queryExistMaker(mGpsUtils.getFileName(), index, id);
            if (pathMarks != null && pathMarks.getMakerType() != null) {
                switch (pathMarks.getMakerType()) {
                    case 1:
                        bitmapDescriptor = makerTxtIcon;
                        break;
                    case 2:
                        bitmapDescriptor = makerImgIcon;
                        break;
                    case 3:
                        bitmapDescriptor = makerAudioIcon;
                        break;
                    case 4:
                        bitmapDescriptor = makerVideoIcon;
                        break;
                }
            }
        }
        MarkerOptions options = new MarkerOptions().position(point).icon(bitmapDescriptor).zIndex(5);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        mOverlayList.add(marker);
    }

    /**
     * The remark type comes from the fragment, so its data decide the icon. Without a remark
     * (markType -1) the point gets no marker, unless type is 1, where it gets the plain icon.
     */
    private void addOtherOverlayMaker(LatLng point, int index) {
        if (point == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = makerIcon;
        //查询是否有备注
        int markType = -1;
        if (fragment != null) {
            markType = fragment.containRemark(index);
        }
        if (markType > 0 || type == 1) {
            switch (markType) {
                case 1:
                    bitmapDescriptor = makerTxtIcon;
                    break;
                case 2:
                    bitmapDescriptor = makerImgIcon;
                    break;
                case 3:
                    bitmapDescriptor = makerAudioIcon;
                    break;
                case 4:
                    bitmapDescriptor = makerVideoIcon;
                    break;
            }
            showOtherMarker(point, bitmapDescriptor, index);
        }
    }

    /**
     * 注意zIndex的坐标值
     */
    private void showOtherMarker(LatLng point, BitmapDescriptor descriptor, int index) {
        MarkerOptions options = new MarkerOptions().position(point).icon(descriptor).zIndex(7);
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        marker.setPeriod(index + 1);
        mOtherOverlayList.add(marker);
    }

    /**
     * Fits the camera to every marker given; an empty list leaves the map unchanged.
     */
    public void zoomToSpan(List<Marker> markers){
        if (mBaiduMap == null) {
            return;
        }
        if (markers.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : markers) {
                if (overlay instanceof Marker) {
                    Marker m = (Marker) overlay;
                    builder.include(m.getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * Bottom popup with two modes: rescue shows SOS and rescue request; otherwise SOS is hidden
     * and the rescue item is relabelled to clear the imported track. 0xFFFFFF has a zero alpha
     * byte, so the background is fully transparent.
     */
    public void initPopupWindow(View parent, final boolean isRescue){
        View view = getLayoutInflater().inflate(
                R.layout.dialog_map_sos, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        view.findViewById(R.id.sosFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainRunActivity.this.startActivity(new Intent(MainRunActivity.this, SosActivity.class));
                popupWindow.dismiss();
            }
        });
        if (!isRescue) {
            view.findViewById(R.id.sosFl).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.rescueTv)).setText("清除导入的轨迹");
        }

        // Every option closes the popup after acting.
        view.findViewById(R.id.rescueFl).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rescueFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRescue) {
                    requestRescue();
                } else {
                    clearPath();
                }
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Asks the server for the user's latest rescue: a positive id opens that task, otherwise a new
     * request opens with the current location converted to GCJ-02 and the recorder's address.
     * Needs a current location from the recorder.
     */
    private void requestRescue() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.RESCUE_LAST_GET);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.setResponseClazz(RescueResponse.class);
        ApiRequest request = new ApiRequest(apiParam,
                new MyResponseListener<RescueResponse>(this) {
                    @Override
                    public void onResponse(RescueResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (response.getData().getId() > 0) {
                                startActivity(RescueTaskActivity.newIntent(activity, response.getData().getId()));
                            } else {
                                LatLng latLng = PositionUtil.bd09_To_Gcj02(mGpsUtils.getmLocation().latitude, mGpsUtils.getmLocation().longitude);
                                Intent intent = RescueRequestActivity.newIntent(MainRunActivity.this,
                                        response.getData(), mGpsUtils.getAddress(), latLng.latitude, latLng.longitude);
                                startActivity(intent);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request);
    }

    /**
     * Parses the track content into otherPoints, points the remark list at the returned track id
     * and loads it, and clears the imported marker list; drawing is started from backParent
     * through OtherRouteRunnable, not here.
     */
    private void getTrackInfo(String id) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.TRACK_INFO_GET);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("trackId", id);
        apiParam.setResponseClazz(TrackInfoResponse.class);
        ApiRequest request = new ApiRequest(apiParam,
                new MyResponseListener<TrackInfoResponse>(this) {
                    @Override
                    public void onResponse(TrackInfoResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            otherPoints = DBCycRecordManager.getInstance().analysisContent(response.getData().getContent());
                            fragment.setRelateId(response.getData().getTrackId());
                            fragment.loadData();
                            mOtherOverlayList.clear();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request);
    }

    /**
     * Removes the imported track's segments and markers, empties both lists and the parsed points,
     * and hides the marker toggle.
     */
    private void clearPath() {
        for (Overlay overlay : mOtherOverlayLineList) {
            overlay.remove();
        }
        mOtherOverlayLineList.clear();
        otherPoints.clear();
        showOtherPathMarker(false);
        mOtherOverlayList.clear();
        addMaker.setVisibility(View.GONE);
    }

    /**
     * Locks on the activity, the same monitor as refresh, so a history redraw and live points
     * cannot interleave.
     */
    private class RouteRunnable implements Runnable{
        private List<LatLng> points;
        public RouteRunnable(List<LatLng> points) {
            this.points = points;
        }
        @Override
        public void run() {
            synchronized (MainRunActivity.this) {
                drawablePath(points);
            }
        }
    }

    //展示从服务器获取的轨迹
    private class OtherRouteRunnable implements Runnable{
        private List<DBCycRecordManager.Point> points;
        public OtherRouteRunnable(List<DBCycRecordManager.Point> points) {
            this.points = points;
        }
        @Override
        public void run() {
            List<LatLng> lls = new ArrayList<>();
            if (points != null && points.size() > 0) {
                if (points.size() != 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        lls.clear();
                        LatLng latLng = points.get(i).getLl();
                        LatLng latLng1 = points.get(i + 1).getLl();
                        addOtherOverlayMaker(latLng, points.get(i).getIndex());
                        if (latLng != null && latLng1 != null) {
                            lls.add(latLng);
                            lls.add(latLng1);
                            ooOtherPolyline.points(lls);
                            Overlay overlay = mBaiduMap.addOverlay(ooOtherPolyline);
                            mOtherOverlayLineList.add(overlay);
                        }
                    }
                    addOtherOverlayMaker(points.get(points.size() - 1).getLl(), points.get(points.size() - 1).getIndex());
                } else {
                    addOtherOverlayMaker(points.get(points.size() - 1).getLl(), points.get(points.size() - 1).getIndex());
                }
                if (mOtherOverlayList != null && mOtherOverlayList.size() > 0) {
                    zoomToSpan(mOtherOverlayList);
                }
            }
        }
    }

    /**
     * After the base handling, API 23 and later request recording and storage permissions again;
     * older versions build a non-cancelable notice about the recording permission with a single
     * button that closes it.
     */
    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[3];
            needPermissions[0] = "android.permission.RECORD_AUDIO";
            needPermissions[1] = "android.permission.READ_EXTERNAL_STORAGE";
            needPermissions[2] = "android.permission.WRITE_EXTERNAL_STORAGE";
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pDialog.dismiss();
                }
            });
        }
    }
}
