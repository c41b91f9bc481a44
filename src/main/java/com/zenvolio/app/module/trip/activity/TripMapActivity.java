/*
 * Lets the user build a trip route on a Baidu map by dropping points at the map centre, then
 * review, reorder, delete and publish those points. Each added point is appended to path, gets a
 * marker in mOverlayList at the same position, and is joined to the previous marker by a line
 * segment. After that, an asynchronous reverse geocode fills in its address. refreshLine rebuilds
 * every marker and segment from path, so path is the single source of order. A new trip
 * (localTrip) is mirrored into the local database through TripPathHandler as it changes. An
 * existing trip arrives in the intent and is only sent back to the server on publish.
 */
package com.zenvolio.app.module.trip.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.tips.OnTopPosCallback;
import com.zenvolio.app.module.trip.adapter.TripPointAdapter;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.util.CustomItemTouchHelper;
import com.zenvolio.app.module.trip.util.OnItemTouchCallbackListener;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.app.view.dialog.PublishTripPathDialog;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.handler.TripPathHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DividerItemDecoration;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.CircleLightShape;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Acts as its own listener for location fixes, reverse geocoding, POI search and search
 * suggestions, so each SDK callback below lands in this activity.
 */
public class TripMapActivity extends AppBarActivity implements BDLocationListener,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    private MapView mapView;
    private BaiduMap mBaiduMap;
    private GeoCoder geoCoder;
    private String currentAddress;
    private LatLng centerPoint;
    private EditText searchEt;
    private View addBtn;
    private View finishBtn;
    private View previousBtn;
    private View pointFlag;
    private RecyclerView pointList;
    private HighLight mHightLight;

    /**
     * Trip passed in the intent under "obj". When it is non-null, the screen edits an existing
     * server trip instead of a local draft.
     */
    private TripGet tripGet;
    private List<TripSite> tripSiteList;
    /**
     * Lists the points after Finish. Rows can be dragged to reorder or swiped to delete through
     * itemTouchHelper.
     */
    private TripPointAdapter mAdapter;
    private CustomItemTouchHelper itemTouchHelper;
    /**
     * Database load started by loadLocalData; kept so onDestroy can cancel it.
     */
    private AsyncTask task;

    private final int CHOOSE_COVER=100;

    private int height;

    private View searchLl;
    private ListView searchList;
    private SearchResultAdapter adapter;
    /**
     * index is the next order value handed to a new point. repealPoint counts points added since
     * the list was last opened, which is how far Previous may undo.
     */
    private int index,repealPoint;
    /**
     * isReceivedLocation is true until the first usable location fix arrives. localTrip is true
     * when no trip was passed in, and then every change is also written to the database.
     */
    private boolean isReceivedLocation=true,localTrip=true,isCanRepeal=false;
    /**
     * Sum of the distances between consecutive points. It is recomputed by localTransformNetJson
     * and sent as an int by addTrip.
     */
    private double distanceTotal;
    private UiSettings mUiSettings;

    private int lineWidth = 12;
    private int lineColor = -1429943;

    private LocationClient locationClient;
    /**
     * Created lazily by netTransformLocalObject and reused for every server-to-map coordinate
     * conversion.
     */
    private CoordinateConverter converter;

    private SuggestionSearch mSuggestionSearch = null;
    private PoiSearch mPoiSearch = null;

    private BitmapDescriptor makerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.editor_img_sign);
    /**
     * Markers in the same order as path; index i of one list belongs to index i of the other.
     * Moves, deletes and undo update both lists together.
     */
    private List<Marker> mOverlayList = new ArrayList<Marker>();
    /**
     * Ordered points of the trip. refreshLine redraws the map from this list alone.
     */
    private List<DbTripPath> path = new ArrayList<>();
    /**
     * Scratch list holding the two ends of one line segment; drawableLine clears it after each
     * segment.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Points waiting for their reverse geocode result, in request order.
     */
    private final LinkedList<DbTripPath> pendingGeoPoints = new LinkedList<>();

    /**
     * One options object is reused for every segment. Only its points change between addOverlay
     * calls.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth)
            .color(lineColor);;
    /**
     * End of the last drawn segment. It is null before the first marker and after refreshLine
     * clears the map, so the next point starts a new line.
     */
    private LatLng lastDot;
    private PublishTripPathDialog mDialog;

    private Handler handler = new Handler();

    /**
     * The transparent app bar and status bar are set up before the layout is inflated. On Android
     * M and later, fine location is requested at runtime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_tripmap);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        showKeyboardEdit(true);
        getAppBar().setClickable(false);
        initView();
    }

    /**
     * Reads the optional trip and wires the buttons, the point list with its drag and swipe
     * callbacks, and the search box. It then sets up the map and loads points, either from the
     * local draft or from the passed trip.
     */
    private void initView() {
        tripGet= (TripGet) getIntent().getSerializableExtra("obj");
        if (tripGet!=null){
            localTrip=false;
            tripSiteList=tripGet.getTripSiteList();
        }

        setAppBarLeftIcon(R.drawable.trip_editor_back_selector);

        searchEt = (EditText) findViewById(R.id.searchEt);
        addBtn=findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        finishBtn=findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        previousBtn=findViewById(R.id.previous_btn);
        previousBtn.setEnabled(false);
        previousBtn.setOnClickListener(this);
        findViewById(R.id.iv_known).setOnClickListener(this);
        pointList= (RecyclerView) findViewById(R.id.pointList);
        pointList.setLayoutManager(new LinearLayoutManager(this));
        pointList.setHasFixedSize(true);
        pointList.addItemDecoration(new DividerItemDecoration(this,
                R.color.new_divider, DeviceUtils.dip2px(0.33f), false, true));
        pointList.setItemAnimator(null);
        mAdapter=new TripPointAdapter(this);
        itemTouchHelper=new CustomItemTouchHelper(new OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Rows move only while mOverlayList exists, so markers and points can be swapped
                // together.
                if(mOverlayList == null){
                    return false;
                }
                Collections.swap(mOverlayList,srcHolder.getAdapterPosition(),targetHolder.getAdapterPosition());
                // The two points swap their stored index values so the saved order follows the new
                // list order. For example, dragging index 3 onto index 4 gives the first point 4
                // and the second point 3.
                int srcIndex=path.get(srcHolder.getAdapterPosition()).getIndex();
                int targetIndex=path.get(targetHolder.getAdapterPosition()).getIndex();
                path.get(srcHolder.getAdapterPosition()).setIndex(targetIndex);
                path.get(targetHolder.getAdapterPosition()).setIndex(srcIndex);
                // The database rows are found by creation time, which is why the new index values
                // are written through that key.
                if (localTrip){
                    TripPathHandler.updateTripPointIndex(bindIid,AppApplication.getCurrentUserRole(bindIid).getId(), path.get(srcHolder.getAdapterPosition()).getCreateTime(),targetIndex);
                    TripPathHandler.updateTripPointIndex(bindIid,AppApplication.getCurrentUserRole(bindIid).getId(), path.get(targetHolder.getAdapterPosition()).getCreateTime(),srcIndex);
                }
                Collections.swap(path,srcHolder.getAdapterPosition(),targetHolder.getAdapterPosition());
                mAdapter.updateList(path);
                mAdapter.notifyItemMoved(srcHolder.getAdapterPosition() , targetHolder.getAdapterPosition());
                mAdapter.notifyItemRangeChanged(srcHolder.getAdapterPosition() , targetHolder.getAdapterPosition());
                // Redraws markers and lines so the route follows the new order.
                refreshLine();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder srcHolder, int direction) {
                // Swiping asks for confirmation in delPoint; the row is removed only if the user
                // confirms.
                if(mOverlayList == null){
                    return;
                }
                delPoint(srcHolder.getAdapterPosition());
                LogUtils.e("TripMapActivity","remove"+srcHolder.getAdapterPosition());
            }
        });
        itemTouchHelper.attachToRecyclerView(pointList);
        pointList.setAdapter(mAdapter);

        searchLl = findViewById(R.id.searchLl);
        searchList = (ListView) findViewById(R.id.searchList);
        // Touching the suggestion list hides the keyboard. Returning false leaves scrolling and
        // clicks to the list.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(TripMapActivity.this);
                return false;
            }
        });
        // On KitKat and later the layout extends under the status bar, so the top bar gets extra
        // top padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarHolderView = findViewById(R.id.topTitleLl);
            int statusBarHeight = com.zenvolio.app.util.common.BaseUtils.getStatusBarHeight(this);
            statusBarHolderView.setPadding(statusBarHolderView.getPaddingLeft(), statusBarHolderView.getPaddingTop()
                    + statusBarHeight, statusBarHolderView.getPaddingRight(), statusBarHolderView.getPaddingBottom());
        }
        pointFlag=findViewById(R.id.pointFlag);
        adapter=new SearchResultAdapter();
        searchList.setAdapter(adapter);
        // Picking a suggestion clears and hides the search UI and runs a POI search for it. The
        // map then moves in onGetPoiResult.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchEt.getText().clear();
                searchLl.setVisibility(View.GONE);
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
                searchButtonProcess(info);
                BaseUtils.hideKeyBoard(TripMapActivity.this);
            }
        });

        initBaiduMap();


        if (localTrip)
            loadLocalData();
        else {
            // An existing trip with no site list starts with no points.
            if (tripSiteList != null)
                netTransformLocalList();
        }
        // The tips are delayed by half a second so the highlighted views have been laid out before
        // they are measured.
        addBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipView();
            }
        },500);
    }

    /**
     * Shows the first-run guide over the add, finish and search controls. The "TipsTrip"
     * preference is set to false first, so the guide appears once per install.
     */
    public void showTipView() {
        boolean tipsTrip = SharedPreferencesUtils.getBoolean("TipsTrip", true);
        if (tipsTrip) {
            SharedPreferencesUtils.put("TipsTrip",false);
            mHightLight = new HighLight(this).autoRemove(false).intercept(true)
                    .enableNext().anchor(findViewById(R.id.id_container))
                    .addHighLight(R.id.add_btn, R.layout.info_gravity_center_top_add,
                            new OnTopPosCallback(10f), new CircleLightShape())
                    .addHighLight(R.id.finish_btn, R.layout.info_gravity_center_top_finish,
                            new OnTopPosCallback(10f), new CircleLightShape())
                    .addHighLight(R.id.searchEt, R.layout.info_gravity_center_bottom_edit,
                            new OnBottomPosCallback(10f), new RectLightShape());
            mHightLight.show();
        }
    }

    /**
     * Shows a one-time guide around a list row by sizing two views, one above the row and one
     * below it. For example, a row at screen y 500 that is 120 high on a 1920 screen gives a top
     * view of 500 and a bottom view of 1920 - 620 = 1300.
     */
    public void showTipViewList(View view) {
        boolean tipsTrip = SharedPreferencesUtils.getBoolean("TipsTripList", true);
        if (tipsTrip) {
            SharedPreferencesUtils.put("TipsTripList",false);
            int[] location=new int[2];
            view.getLocationOnScreen(location);
            View guideView1 = findViewById(R.id.guideLl1);
            View guideView2 = findViewById(R.id.guideLl2);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) guideView1
                    .getLayoutParams();
            // Before KitKat the window starts below the status bar, so its height is subtracted
            // from the screen position.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                layoutParams1.height = location[1]  ;
            }else
                layoutParams1.height = location[1]-BaseUtils.getStatusBarHeight(this);
            guideView1.setLayoutParams(layoutParams1);
            guideView1.requestLayout();

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) guideView2
                    .getLayoutParams();
            layoutParams2.height = com.zenvolio.core.util.DeviceUtils.getScreenHeight()-(location[1]+view.getHeight()) ;
            guideView2.setLayoutParams(layoutParams2);
            guideView2.requestLayout();
            findViewById(R.id.guideLl).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps through the highlight guide and removes it after the last step.
     */
    public void clickKnown(View v) {
        if (mHightLight.isShowing()&& mHightLight.isNext()){
            mHightLight.next();
        }else
            remove(null);
    }

    public void remove(View v) {
        mHightLight.remove();
    }

    /**
     * Sends the trip to the server. It uses the update URL with the trip id when editing an
     * existing trip, and the add URL otherwise. On success it drops the local draft if there is
     * one, signals the result, broadcasts "publish_trip", notifies the me page and closes the
     * screen.
     */
    private void addTrip(String title,String url,String tripSiteList,String videoUrl,int type){
        ApiParam param=new ApiParam();
        param.putParam("iid",bindIid);
        param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("title",title);
        param.putParam("image",url);
        param.putParam("tripSiteList",tripSiteList);
        param.putParam("vurl",videoUrl);
        param.putParam("type",type);
        // distanceTotal must be fresh here; the caller runs localTransformNetJson just before.
        param.putParam("distance",(int)distanceTotal);
        if (tripGet!=null) {
            param.putParam("id", tripGet.getId());
            param.setUrl(Url.TRIP_UPDATE);
        }else
            param.setUrl(Url.TRIP_ADD);
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (localTrip)
                        TripPathHandler.clearTripPath(bindIid,AppApplication.getCurrentUserRole(bindIid).getId());
                    setResult(RESULT_OK);
                    Intent intent = new Intent("publish_trip");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    finish();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Converts the server sites into local points with consecutive index values from the current
     * index. It then sets index just past the last one and draws the route.
     */
    private void netTransformLocalList() {
        for (TripSite u:tripSiteList){
            DbTripPath path = netTransformLocalObject(u);
            path.setIndex(index);
            index++;
            this.path.add(path);
        }
        index=path.get(path.size()-1).getIndex()+1;
        refreshLine();
    }

    /**
     * Converts path into server sites in order and recomputes distanceTotal from consecutive
     * pairs. For example, points A, B, C give distance(A,B) + distance(B,C). It returns null when
     * there are no points, which callers treat as nothing to publish.
     */
    private List<TripSite> localTransformNetJson(){
        distanceTotal=0;
        if (path!=null && path.size()>0) {
            List<TripSite> tripSiteList=new ArrayList<TripSite>();
            LatLng lastPoint=null;
            for (DbTripPath u:path){
                TripSite tripSite = localTransformNetObject(u);
                LatLng point=new LatLng(tripSite.getLat(),tripSite.getLng());
                if (lastPoint==null){
                    lastPoint=point;
                }else {
                    distanceTotal+=DistanceUtil.getDistance(lastPoint,point);
                    lastPoint=point;
                }
                tripSiteList.add(tripSite);
            }
            return tripSiteList;
        }
        return null;
    }

    /**
     * Builds a local point from a server site. It converts the coordinates into map coordinates
     * through the shared converter and stores the site contents as JSON. Index and creation time
     * are left for the caller to set.
     */
    private DbTripPath netTransformLocalObject(TripSite u) {
        if (converter==null){
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }

        LatLng point = new LatLng(u.getLat(), u.getLng());
        converter = converter.coord(point);
        LatLng desLatLng = converter.convert();
        DbTripPath tripPath=new DbTripPath();
        tripPath.setIid(u.getIid());
        tripPath.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        tripPath.setLat(desLatLng.latitude);
        tripPath.setLng(desLatLng.longitude);
        tripPath.setStayTime(u.getStayTime());
        tripPath.setAddress(u.getLocation());
        tripPath.setPointContent(MyGsonUtils.toJson(u.getTripSiteContentList()));
        return tripPath;
    }

    /**
     * Inverse of netTransformLocalObject. It converts map coordinates back to GCJ-02 with
     * PositionUtil and parses the stored contents JSON back into a list. It returns null for a
     * null point.
     */
    public static TripSite localTransformNetObject(DbTripPath u) {
        TripSite site=null;
        if (u!=null) {
            site=new TripSite();
            site.setIid(u.getIid());
            LatLng point=PositionUtil.bd09_To_Gcj02(u.getLat(),u.getLng());
            site.setLat(point.latitude);
            site.setLng(point.longitude);
            site.setStayTime(u.getStayTime());
            site.setLocation(u.getAddress());
            Type type = new TypeToken<ArrayList<TripSiteContent>>() {
            }.getType();
            site.setTripSiteContentList((ArrayList<TripSiteContent>) MyGsonUtils.fromJson(u.getPointContent(), type));
        }
        return site;
    }

    /**
     * Confirms deleting the point at position. Cancelling refreshes the adapter so the swiped row
     * comes back.
     */
    private void delPoint(final int position) {
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("删除此地点？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                // Marker and point are removed at the same position to keep the two lists aligned.
                // The database row is deleted by the point's index value.
                mOverlayList.remove(position);
                DbTripPath delPath = path.remove(position);
                if (localTrip)
                    TripPathHandler.delTripPoint(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(), delPath.getIndex());
                mAdapter.updateList(path);
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(0, path.size());
                refreshLine();
            }
        });
    }


    /**
     * Add drops a point at the map centre and enables undo. Finish opens the point list. Previous
     * undoes the last added point. The guide button hides the list guide.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.add_btn){
            // reverseGeoCode must run first: it sets centerPoint and appends the point to path
            // before addOverlay adds the matching marker.
            reverseGeoCode();
            if (centerPoint!=null) {
                isCanRepeal=true;
                repealPoint++;
                previousBtn.setEnabled(true);
                addOverlay(centerPoint,null);
            }
        }else if (v.getId()==R.id.finish_btn){
            // Finish does nothing until at least one marker exists.
            if (mOverlayList!=null && mOverlayList.size()>0) {
                hideOtherView(View.GONE);
                isCanRepeal = false;
                repealPoint = 0;
                previousBtn.setEnabled(false);
                pointList.setVisibility(View.VISIBLE);
                // The map height is taken once. The list gets 5/8 of it while the map shrinks to
                // 3/8. For example, 1600 gives a list of 1000 and animates the map from 1600 to
                // 600.
                if (height == 0) {
                    height = mapView.getHeight();
                    ViewGroup.LayoutParams params = pointList.getLayoutParams();
                    params.height = height - (height * 3 / 8);
                    pointList.setLayoutParams(params);
                }
                animOpen(mapView, height, height * 3 / 8);
                setAppBarLeftIcon(R.drawable.trip_back_selector);
                setAppBarRightIcon(R.drawable.trip_finish_point_selector);
                setAppBarRightIcon2(R.drawable.trip_review_selector);
                mAdapter.setmOverlayList(path);
                // Waits a second for the resize before fitting the markers and showing the list
                // guide on the first row.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                        if (pointList.getChildCount()>0)
                            showTipViewList(pointList.getChildAt(0));
                    }
                }, 1000);
            }
        }else if (v.getId()==R.id.previous_btn){
            // Undo removes only the newest point and only if it was added since the list was last
            // opened.
            if (repealPoint>0) {
                repealPoint--;
                int index = mOverlayList.size()-1;
                mOverlayList.remove(index);
                DbTripPath delPath = path.remove(index);
                if (localTrip) {
                    TripPathHandler.delTripPoint(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(), delPath.getIndex());
                }
                refreshLine();
            }
        }else if (v.getId()==R.id.iv_known){
            findViewById(R.id.guideLl).setVisibility(View.GONE);
        }else
        super.onClick(v);
    }

    /**
     * Shows or hides every editing control together; used when switching between the map and the
     * list.
     */
    private void hideOtherView(int visibility) {
        finishBtn.setVisibility(visibility);
        addBtn.setVisibility(visibility);
        pointFlag.setVisibility(visibility);
        searchEt.setVisibility(visibility);
        previousBtn.setVisibility(visibility);
    }


    /**
     * Sets up the map without zoom controls or tilt, with rotation and a compass. It also creates
     * the geocoder and a one-second network location client, which recentres the map once in
     * onReceiveLocation, and then the search helpers.
     */
    private void initBaiduMap() {
        mapView = (MapView) this.findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(true);

        mUiSettings.setCompassEnabled(true);

        // Tapping the map returns from the list view: the map goes back to full height and the
        // list hides. After 300 ms the editing controls return and the markers are fitted.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                BaseUtils.hideKeyBoard(TripMapActivity.this);
                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                params.height = -1;
                mapView.setLayoutParams(params);
                pointList.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAppBarLeftIcon(R.drawable.trip_editor_back_selector);
                        hideOtherView(View.VISIBLE);
                        setAppBarRightIconVisible(false);
                        setAppBarRightIcon2Visible(false);
                        zoomToSpan(mOverlayList);
                    }
                }, 300);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this); // 注册监听器
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);// 不开打GPS
        option.setScanSpan(1000); // 1秒更新一次定位
        locationClient.setLocOption(option);
        locationClient.start();

        initSearchPoi();

    }

    /**
     * Loads the saved draft off the main thread. If any points exist, it asks whether to restore
     * them.
     */
    public void loadLocalData() {
        BaseUtils.executeAsyncTask(task=new AsyncTask<Object,Object,List<DbTripPath>>(){
            @Override
            protected List<DbTripPath> doInBackground(Object... params) {
                return TripPathHandler.queryDbTripPath(bindIid,AppApplication.getCurrentUserRole(bindIid).getId());
            }

            @Override
            protected void onPostExecute(List<DbTripPath> tripPaths) {
                if (tripPaths!=null&&tripPaths.size()>0)
                    recoverPoint(tripPaths);
                super.onPostExecute(tripPaths);
            }
        });
    }

    /**
     * Asks whether to restore the saved draft. Clearing deletes it from the database. Restoring
     * adopts the loaded list as path, continues index after its last point, redraws, and fits the
     * markers after a second.
     */
    private void recoverPoint(final List<DbTripPath> tempPath) {
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("是否恢复历史数据？");
        textWithButtonsDialog.addButton("清除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                TripPathHandler.clearTripPath(bindIid,AppApplication.getCurrentUserRole(bindIid).getId());

            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                path=tempPath;
                index=path.get(path.size()-1).getIndex()+1;
                refreshLine();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToSpan(mOverlayList);
                    }
                },1000);

            }
        });
    }

    /**
     * Asks for confirmation before leaving an existing trip, since its edits are not saved
     * anywhere until published.
     */
    private void updateTrip() {
        final TextDialog textWithButtonsDialog = new TextDialog().create(this);
        textWithButtonsDialog.setCanceledOnTouchOutside(false);
        textWithButtonsDialog.setTitle("是否确定取消更新足迹数据操作？");
        textWithButtonsDialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
            }
        });
        textWithButtonsDialog.addButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textWithButtonsDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Runs a POI search in the suggestion's city for its keyword, first page only. The result
     * arrives in onGetPoiResult.
     */
    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {

        // Poi搜索
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(info.city).keyword(info.key)
                .pageNum(0));
    }

    private void initSearchPoi() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // Each non-empty change to the search text requests suggestions. Requests are scoped to
        // the fixed city name given below.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() <= 0) {
                    return;
                }
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(charSequence.toString()).city("深圳"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Hides the suggestion list when there are no results or the search box has since been
     * emptied, so a late reply does not reopen it.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null || TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(res == null ? null : res.getAllSuggestions());
            searchLl.setVisibility(View.GONE);
            return;
        }
        adapter.setInfos(res.getAllSuggestions());
        searchLl.setVisibility(View.VISIBLE);
    }


    /**
     * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
     *
     * @param res
     */
    @Override
    public void onGetPoiResult(PoiResult res) {
        // A null result or "not found" shows a toast and leaves the map where it is.
        if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(TripMapActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (res.error == SearchResult.ERRORNO.NO_ERROR) {
            if (res.getAllPoi()==null)
                return;
            // The map centres on the first POI, so pressing add then drops a point there.
            moveMapLocation(res.getAllPoi().get(0).location);
            return;
        }
        if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // The toast lists every suggested city, each followed by a comma.
            for (CityInfo cityInfo : res.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(TripMapActivity.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
     *
     * @param result
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }


    /**
     * Adds a marker, with the address as its title when known, and appends it to mOverlayList. It
     * then draws a segment from the previous point.
     */
    private void addOverlay(LatLng point,String address){
        MarkerOptions options = new MarkerOptions().position(point).icon(makerIcon).zIndex(5);
        Marker marker= (Marker) mBaiduMap.addOverlay(options);
        if (!TextUtils.isEmpty(address))
            marker.setTitle(address);
        mOverlayList.add(marker);
        drawableLine(point);
    }

    /**
     * Clears the whole map and redraws one marker and segment per point in path order. The chain
     * restarts because lastDot is reset first.
     */
    private void refreshLine(){
        List<Marker> markerList=new ArrayList<>();
        markerList.addAll(mOverlayList);
        mOverlayList.clear();
        mBaiduMap.clear();
        lastDot=null;
        for (DbTripPath u:path){
            addOverlay(new LatLng(u.getLat(),u.getLng()),u.getAddress());
        }
    }

    /**
     * Draws a single segment from lastDot to point; the first point only sets lastDot.
     */
    private void drawableLine(LatLng point) {
        if (lastDot != null && point != null) {
            points.add(lastDot);
            points.add(point);
            ooPolyline.points(points);
            mBaiduMap.addOverlay(ooPolyline);
            points.clear();
        }
        lastDot = point;
    }

    /**
     * Records the current map centre as a new point with the next index and the current time as
     * its key. It saves the point to the draft if local and queues it before starting the reverse
     * geocode, so the reply can be matched to it.
     */
    public void reverseGeoCode() {
        centerPoint=getCenterPoint();
        currentAddress=null;
        if (centerPoint!=null) {
            DbTripPath tripPath=new DbTripPath();
            tripPath.setIndex(index);
            tripPath.setIid(bindIid);
            tripPath.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
            tripPath.setLat(centerPoint.latitude);
            tripPath.setLng(centerPoint.longitude);
            tripPath.setCreateTime(System.currentTimeMillis());
            path.add(tripPath);
            index++;
            if (localTrip)
                TripPathHandler.saveTripPoint(tripPath);
            pendingGeoPoints.add(tripPath);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(centerPoint));
        }
    }

    /**
     * Projects the middle of the map view to coordinates. Returns null when the map has no
     * projection yet, and then add does nothing.
     */
    private LatLng getCenterPoint(){
        int height = mapView.getHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int x = width / 2;
        int y = height / 2;
        Point centerPoint = new Point(x, y);
        if(mBaiduMap.getProjection() != null){
            return mBaiduMap.getProjection().fromScreenLocation(centerPoint);
        }
        return null;
    }

    /**
     * Animates the map centre to point without changing zoom.
     */
    private void moveMapLocation(LatLng point){
        //更新最新的地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * 反地理编码查询结果回调函数
     *
     * @param result 反地理编码查询结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result){
        // Replies are matched to points in request order by taking the oldest pending point.
        DbTripPath target = pendingGeoPoints.poll();
        // Without an address the point is labelled with its coordinates, taken from the result or
        // else from the point itself.
        if(result == null || TextUtils.isEmpty(result.getAddress())){
            if (result != null)
                currentAddress = BaseUtils.assemblyLatLng(result.getLocation());
            else if (target != null)
                currentAddress = BaseUtils.assemblyLatLng(new LatLng(target.getLat(), target.getLng()));
        }else {
            currentAddress = result.getAddress();
            // The province name is removed from the address to shorten it.
            if (currentAddress.contains(result.getAddressDetail().province))
                currentAddress = currentAddress.replace(result.getAddressDetail().province, "");
            LogUtils.e("TripMapActivity",result.getLocation().toString()+" "+currentAddress);
        }
        // The result is applied to the point whose request it answers.
        if (target != null) {
            target.setAddress(currentAddress);
            // The database is updated only if the point is still in path, so an address arriving
            // after an undo or delete is not written.
            if (localTrip && path.contains(target))
                TripPathHandler.updateTripAddress(bindIid, AppApplication.getCurrentUserRole(bindIid).getId(),target.getCreateTime(), currentAddress);
        }
    }

    /**
     * 地理编码查询结果回调函数
     *
     * @param result 地理编码查询结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result){

    }

    /**
     * 百度定位回调
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Ignores fixes without an address or radius. The first usable fix centres the map and
        // then stops the client, so later fixes never move the map.
        if (mapView == null)
            return;
        if (bdLocation == null || !bdLocation.hasAddr() || !bdLocation.hasRadius()) {
            return;
        }
        LatLng mylocation=new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (isReceivedLocation) {
            isReceivedLocation=false;
            //更新最新的地图状态
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mylocation);
            mBaiduMap.animateMapStatus(msu);
            if (locationClient!=null) {
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        }
    }

    /**
     * Releases the geocoder and location client, cancels the draft load, and tears down the map
     * before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (geoCoder!=null)
            geoCoder.destroy();
        if (task!=null)
            task.cancel(true);
        if (locationClient!=null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        mBaiduMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Fits the map to the bounds of all markers. It does nothing for an empty list.
     */
    public void zoomToSpan(List<Marker> overlayList) {
        if (mBaiduMap == null) {
            return;
        }
        if (overlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlayList) {
                // polyline 中的点可能太多，只按marker 缩放
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * Animates the view's height from start to end over 200 ms. If the target equals the full map
     * height, the point list is hidden at the end.
     */
    private void animOpen(final View v, int start, final int end) {
        v.setVisibility(View.VISIBLE);

        final ValueAnimator valueAnimator = createDropAnim(v, start, end);
        valueAnimator.setDuration(200);

        valueAnimator.addListener(new AnimatorListenerAdapter() {		//添加事件
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end==height) {
                    pointList.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 创建展开动画
     *
     * @param view
     * @param start
     * @param end
     * @return
     */
    private ValueAnimator createDropAnim(final View view, int start, int end) {
        // Each animation frame writes the current value into the view's height. The view must sit
        // in a LinearLayout for this cast to work.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);		//产生从start 到 end 的int变化序列
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    /**
     * A local draft can be left directly since it is already saved; an existing trip asks first.
     */
    @Override
    public void onAppBarLeftClick() {
        if (localTrip)
            super.onAppBarLeftClick();
        else
            updateTrip();
    }

    /**
     * Previews the trip as server sites, which also refreshes distanceTotal.
     */
    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        startActivity(TripDetailActivity.newIntent(this,localTransformNetJson()));
    }

    /**
     * The publish dialog is created once and kept until it is submitted or cancelled, prefilled
     * from an existing trip. Submitting requires a title, a cover and at least one point.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (mDialog==null) {
            mDialog = new PublishTripPathDialog(this);
            if (tripGet != null) {
                mDialog.setText(tripGet.getTitle());
                mDialog.setImageSrc(tripGet.getImage());
                mDialog.setType(tripGet.getType());
                mDialog.setVideoUrl(tripGet.getVimg());
            }
            mDialog.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(mDialog.getText().toString())) {
                        BaseUtils.showToast(TripMapActivity.this, "请输入足迹标题");
                        return;
                    }
                    if (TextUtils.isEmpty(mDialog.getPath())) {
                        BaseUtils.showToast(TripMapActivity.this, "请设置足迹封面");
                        return;
                    }
                    if (localTransformNetJson() != null) {
                        String tripSiteList = MyGsonUtils.toJson(localTransformNetJson());
                        addTrip(mDialog.getText().toString(), mDialog.getPath(), tripSiteList, mDialog.getVideoUrl(), mDialog.getType());
                        mDialog.dismiss();
                        mDialog = null;
                        return;
                    } else
                        BaseUtils.showToast(TripMapActivity.this, "请添加足迹的点数");
                }
            });
            mDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            });
            // Choosing a cover opens a picker with the current sites. The choice comes back
            // through onActivityResult as CHOOSE_COVER.
            mDialog.setImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<TripSite> data = localTransformNetJson();
                    Intent intent = new Intent(TripMapActivity.this, CoverChooseActivity.class);
                    intent.putExtra("obj", (Serializable) data);
                    startActivityForResult(intent, CHOOSE_COVER);
                }
            });
        }
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than CHOOSE_COVER use the request code as the position of an edited point.
        // Codes at or past the end of path are ignored.
        if (resultCode==RESULT_OK&&data!=null) {
            if (requestCode==CHOOSE_COVER) {
                String imageUrl = data.getStringExtra("url");
                int type = data.getIntExtra("type",-1);
                String videoUrl = data.getStringExtra("video_url");
                int index=data.getIntExtra("index",-1);
                if (mDialog!=null) {
                    if(!TextUtils.isEmpty(imageUrl))
                        mDialog.setImageSrc(imageUrl);
                    mDialog.setType(type);
                    if (!TextUtils.isEmpty(videoUrl))
                        mDialog.setVideoUrl(videoUrl);
                    mDialog.setIndex(index);
                }
            }else {
                if (requestCode<path.size()) {
                    TripSite tripSite = (TripSite) data.getSerializableExtra("obj");
                    if (tripSite != null) {
                        DbTripPath tripPath = netTransformLocalObject(tripSite);
                        DbTripPath oldTripPath = path.remove(requestCode);
                        // The replacement keeps the old creation time and index, so the database
                        // update finds the same row and the order stays the same.
                        tripPath.setCreateTime(oldTripPath.getCreateTime());
                        tripPath.setIndex(oldTripPath.getIndex());
                        path.add(requestCode, tripPath);
                        mAdapter.setmOverlayList(path);
                        if (localTrip)
                            TripPathHandler.updateTripPoint(tripPath);
                    }
                }
            }
        }
    }

    /**
     * Backs the suggestion list; a null list shows as empty.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (infos!=null)
                return infos.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views when offered and shows each suggestion's key with its city and
         * district.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null) {
                convertView=layoutInflater.inflate(R.layout.item_search_poi,null,false);
            }
            TextView titleTv= (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView addressTv= (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            titleTv.setText(info.key);
            addressTv.setText(info.city+"  "+info.district);
            return convertView;
        }
    }

    /**
     * Forwards the activity lifecycle to the MapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }
}
