/*
 * Shows a Baidu map in one of several modes chosen by the "type" extra. Type 1 displays a fixed
 * location from the extras with a marker, and can draw a driving route or open external map apps.
 * The other types let the user pan the map and pick the point under its center. Device fixes
 * arrive through LocationClient callbacks, and reverse geocoding of the center fills the address
 * text. For type 6 a search box drives SuggestionSearch. The app bar action returns the center
 * coordinates and address as the activity result; for type 2 it posts them to the server first.
 */
package com.zenvolio.core.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateLocationParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.map.DrivingRouteOverlay;
import com.zenvolio.core.view.PopView;
import com.zenvolio.core.view.dialog.BottomListDialog;

import java.io.File;
import java.util.List;

/**
 * The activity itself is the listener for the search text field, the location client, the
 * geocoder, the route search and the suggestion search, so every callback below runs on this one
 * instance.
 */
public class MapShowActivity extends AppBarActivity implements  TextWatcher,BDLocationListener,OnGetGeoCoderResultListener,OnGetRoutePlanResultListener,OnGetSuggestionResultListener {
    /**
     * Receives the delayed empty messages posted from onResume and initPopView, and calls
     * initPopView only when type is 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (type == 1)
                initPopView();
            super.handleMessage(msg);
        }
    };
    /**
     * Overlay container where initPopView places a text label above the screen position of
     * extraLatLng.
     */
    private PopView popView;
    /**
     * Filled from the "address" extra for types 1 and 6; used as the label text and as the title
     * or place name in the external map URIs.
     */
    private String address;
    /**
     * Point from the lat/lng extras after conversion from the COMMON coordinate type; the marker,
     * the route destination and the Baidu map URI use it.
     */
    private LatLng extraLatLng;
    /**
     * Marker icon, created on first use by createMaker and reused when the marker is re-added
     * after a route is hidden.
     */
    private BitmapDescriptor bitmapDescriptor;

     private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Stays true until the first usable fix is handled, so onReceiveLocation re-centers the map
     * only once; type 6 with a preset address clears it in onCreate so the map stays on that
     * address.
     */
    private boolean isReceivedLocation = true;
    /**
     * From the "extra_take_bd09" extra, default false; when false, taleAddress passes the chosen
     * point through bd2Gcj02 before returning it.
     */
    private boolean isTakeBD09;
    /**
     * Mode from the "type" extra, 0 when absent: 1 displays a location, 2 updates a club address,
     * 3 and 4 roam with zoom limits, 6 adds search, and other values plain picking.
     */
    private int type ;
    private TextView addressTv;
    private long cid;//修改地址用
    private GeoCoder geoCoder;
    /**
     * True while the activity lives; onDestroy sets it false so the one-second delayed reverse
     * geocoding runnables do nothing after destruction.
     */
    private boolean isDestroyed = true;
    /**
     * Latest address for the chosen point, set by reverse geocoding, by a picked suggestion, or by
     * a coordinate string fallback; returned in the default mode and sent to the server in type 2.
     */
    private String currentAddress;
    /**
     * City of the last reverse geocode result, or the coordinate string when the lookup gave no
     * address; returned as "location" for types 3 and 4.
     */
    private String resultLocation = "";
    /**
     * 自己定位的经纬度
     */
    private LatLng resultLatLng;
    /**
     * True while a driving route is drawn; decides whether the external map dialog offers to show
     * or to hide the route.
     */
    private boolean isRoute = false;
    /**
     * Route search created on the first "show route" tap and reused afterwards.
     */
    private RoutePlanSearch prs;
   private SuggestionSearch mSuggestionSearch = null ;
   private ListView searchList ;
   private SearchResultAdapter adapter ;
   private EditText searchEt ;
   private ImageView addressClearIv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        isTakeBD09 = intent.getBooleanExtra("extra_take_bd09",false);
        setContentView(R.layout.activity_map_show);
        // From API 23 location permission is checked at runtime through the base class before the
        // map is built.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            needPermissions=new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        popView = (PopView) findViewById(R.id.popView);
        LinearLayout mapContainer = (LinearLayout) findViewById(R.id.bv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        View clickView = findViewById(R.id.location_show_v);
        // Touching the transparent overlay in any type but 1 reverse geocodes the current center;
        // returning false lets the touch go on, so the map still pans.
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (type != 1) {
                    reverseGeoCode();
                }
                return false;
            }
        });
        findViewById(R.id.re_location_iv).setOnClickListener(this);
        addressClearIv = (ImageView)findViewById(R.id.addressClearIv);
        addressClearIv.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(this);

        // Read after the touch listener is set, but that listener reads the field at touch time,
        // so it sees this value.
        type = getIntent().getIntExtra("type", 0);
        //1为位置展示
        if (type == 3 || type == 4) {
            setAppBarTitle("地点漫游");
        } else {
            setAppBarTitle("位置");
        }
        if (type == 2) {
            cid = getIntent().getLongExtra("apiCid", -1);
        }
        if(type == 6){
            findViewById(R.id.searchRl).setVisibility(View.VISIBLE);
        }
        // Display mode: the map is built with its initial status at the converted point and zoom
        // 17, so it opens already centered there.
        if (type == 1) {
            double lat = getIntent().getDoubleExtra("lat", 0);
            double lng = getIntent().getDoubleExtra("lng", 0);
            address = getIntent().getStringExtra("address");
            extraLatLng = new LatLng(lat, lng);
            addressTv.setVisibility(View.GONE);
            findViewById(R.id.showAddressLl).setVisibility(View.VISIBLE);
            findViewById(R.id.startExternalMapIv).setOnClickListener(this);
            // The raw extras are treated as COMMON coordinates and converted for the map; the Amap
            // and Google intents later read the raw extras again instead of this value.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            extraLatLng = converter.coord(extraLatLng).convert();
            ((TextView) findViewById(R.id.addressTv)).setText(address);
            BaiduMapOptions options = new BaiduMapOptions();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(extraLatLng);
            builder.zoom(17f);
            options.mapStatus(builder.build());
            mapView = new MapView(this, options);
            baiduMap = mapView.getMap();
            // Each map status change and each change end is forwarded to initPopView.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    initPopView();
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    initPopView();
                }
            });
            mapView.showZoomControls(false);
            mapContainer.addView(mapView);
            // Hiding the touch overlay means no reverse geocoding on touch in display mode; the
            // marker is then placed at the fixed point.
            clickView.setVisibility(View.GONE);
            createMaker();
        }else {
            mapView = new MapView(this);
            baiduMap = mapView.getMap();
            mapContainer.addView(mapView);
            setAppBarRightText("确定");
            if (type == 3 || type == 4) {
                // Roaming types keep the zoom level between 7 and 9; the maximum is passed first.
                baiduMap.setMaxAndMinZoomLevel(9, 7);
                setAppBarRightText("确定");
            }
            if(type == 6){
                double lat = getIntent().getDoubleExtra("lat", 0);
                double lng = getIntent().getDoubleExtra("lng", 0);
                address = getIntent().getStringExtra("address");
                initPoi();
                // Only when both coordinates are nonzero and the address is non-empty is the
                // preset used; otherwise the first device fix centers the map as usual.
                if(lat!=0&&lng!=0&&!TextUtils.isEmpty(address)) {
                    isReceivedLocation=false;
                    extraLatLng = new LatLng(lat, lng);
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    extraLatLng = converter.coord(extraLatLng).convert();
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(extraLatLng);
                    baiduMap.animateMapStatus(update);
                    addressTv.setText(address);
                    // The watcher is detached while the text is set, so onTextChanged does not
                    // fire a suggestion request for the preset address.
                    searchEt.removeTextChangedListener(this);
                    searchEt.setText(address);
                    searchEt.addTextChangedListener(this);
                    searchEt.setSelection(address.length());
                }

            }
        }

        // Location updates run for all types: no GPS, GCJ-02 coordinates with addresses, one every
        // 1000 ms, each delivered to onReceiveLocation.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//打开地址的开关
        option.setOpenGps(false);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        View zoomControls = null;
        // Looks through the MapView children for the built-in ZoomControls view and hides the
        // first one found.
        for (int i = 0, size = mapView.getChildCount(); i < size; i++) {
            View childAt = mapView.getChildAt(i);
            if (childAt instanceof ZoomControls) {
                zoomControls = childAt;
                break;
            }
        }
        if (zoomControls != null) {
            zoomControls.setVisibility(View.GONE);

        }
    }
    /***
     * 初始化地图搜索
     */
    private void initPoi(){
        // Called only for type 6; the suggestion search must exist before onTextChanged can use
        // it.
        initSearchPoi();
        searchList  = (ListView) rootView.findViewById(R.id.searchList);
        // Touching the suggestion list hides the keyboard; returning false keeps scrolling and
        // item clicks working.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseUtils.hideKeyBoard(MapShowActivity.this);
                return false;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion hides the list and animates the map to its point; the box
                // gets the key with the watcher detached, so no new suggestion request starts.
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
                BaseUtils.hideKeyBoard(MapShowActivity.this);
                searchList.setVisibility(View.GONE);
                if(info!=null){
                    moveMapLocation(info.pt);
                    // Concatenated with no separators, e.g. city "A", district "B", key "C" gives
                    // "ABC".
                    currentAddress = info.city+info.district+info.key;
                    searchEt.removeTextChangedListener(MapShowActivity.this);
                    searchEt.setText(info.key);
                    searchEt.setSelection(info.key.length());
                    addressTv.setText(currentAddress);
                    searchEt.addTextChangedListener(MapShowActivity.this);
                }
            }
        });
        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
    }

    private void moveMapLocation(LatLng l){
        // Animates the map center to the given point and leaves the zoom level unchanged.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(l);
        baiduMap.animateMapStatus(update);
    }


    private void initPopView() {

        // Returns at once for type 1; otherwise a single-line label is sized and laid out by hand
        // inside popView.
        if (type == 1)
            return;
        TextView textView = new TextView(getApplicationContext());
        textView.setText(address);
        textView.setTextSize(13);
        textView.setSingleLine();
        textView.setBackgroundResource(R.drawable.location_des_bg);
        Paint paint = textView.getPaint();
        // If measureText gives 60 and dip2px(20) gives 40, the label is 100 px wide; with height
        // 74, offset 100 and point (500, 800) it spans left 450, top 663, right 550, bottom 737.
        int txtWidth = (int) paint.measureText(address, 0, address.length()) + DeviceUtils.dip2px(20);
        int txtHeight = DeviceUtils.dip2px(37);
        int offset = DeviceUtils.dip2px(50);
        // getPoint returns null while the map has no projection; the handler then retries through
        // a message 3 seconds later.
        Point point = getPoint(extraLatLng);
        if (point != null) {
            popView.removeAllViews();
            popView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popView.setVisibility(View.VISIBLE);
            textView.layout(point.x - txtWidth / 2, point.y - offset - txtHeight / 2, point.x + txtWidth / 2, point.y - offset + txtHeight / 2);
        } else {
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void createMaker() {
        // Needed again after baiduMap.clear, which removes every overlay including this marker.
        if (bitmapDescriptor == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.skin_location_iv);
        }
        MarkerOptions markerOptions = new MarkerOptions().position(extraLatLng).
                icon(bitmapDescriptor);
        baiduMap.addOverlay(markerOptions);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume posts a message to the handler after 3 seconds.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Re-centers on the latest device fix and, one second later, reverse geocodes the new
        // center if the activity is still alive; does nothing before the first fix.
        if (id == R.id.re_location_iv) {
            if (resultLatLng != null) {
                MapStatusUpdate update = MapStatusUpdateFactory
                        .newLatLng(resultLatLng);
                baiduMap.animateMapStatus(update);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isDestroyed) {
                            reverseGeoCode();
                        }
                    }
                }, 1000);
            }
        } else if (id == R.id.startExternalMapIv) {
            startExternalmMap();
        } else if (id == R.id.addressClearIv) {
            // Emptying the box triggers afterTextChanged, which hides the clear icon and the
            // suggestion list.
            searchEt.getText().clear();
        }
    }

    private  boolean isInstallByread(String packageName) {
        // Treats an app as installed when a directory named after its package exists under
        // /data/data.
        return new File("/data/data/" + packageName).exists();
    }

    private void startExternalmMap() {
        // The dialog is anchored on the app bar; its first item toggles the driving route, then
        // one item follows for each map app found.
        final BottomListDialog commonListDialog = new BottomListDialog();
        commonListDialog.create(getAppBar(),this);
        if(!isRoute){
            commonListDialog.addItem("显示路线", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonListDialog.dismiss();
                    DrivingRoutePlanOption option = new DrivingRoutePlanOption();
                    // Driving search from the latest device fix to the displayed point; the answer
                    // arrives in onGetDrivingRouteResult.
                    option.from(PlanNode.withLocation(resultLatLng));
                    option.to(PlanNode.withLocation(extraLatLng));
                    if(prs == null){
                        prs = RoutePlanSearch.newInstance();
                    }
                    prs.setOnGetRoutePlanResultListener(MapShowActivity.this);
                    prs.drivingSearch(option);
                }
            });
        }else {
            commonListDialog.addItem("隐藏路线", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonListDialog.dismiss();
                    // Clearing removes the route and the marker, so the marker is added back.
                    isRoute = false;
                    baiduMap.clear();
                    createMaker();
                }
            });
        }
        int count = 1;
        try {
            if (isInstallByread("com.baidu.BaiduMap")) {
                commonListDialog.addItem("百度地图", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonListDialog.dismiss();
                        // Uses the converted extraLatLng and the address as both title and
                        // content.
                        Uri mUri = Uri.parse("baidumap://map/marker?" + "location="
                                + extraLatLng.latitude + ','
                                + extraLatLng.longitude
                                + "&title=" + address + "&content=" + address
                                + "&&traffic=on");
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mIntent);
                    }
                });
                count ++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isInstallByread("com.autonavi.minimap")) {
                commonListDialog.addItem("高德地图"  ,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonListDialog.dismiss();
                        // Reads the unconverted lat/lng extras, not extraLatLng.
                        double lat = getIntent().getDoubleExtra("lat", 0);
                        double lng = getIntent().getDoubleExtra("lng", 0);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("androidamap://viewMap?poiname="
                                + address + "&lat=" + lat + "&lon="
                                + lng));
                        startActivity(intent);
                    }
                });
                count ++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isInstallByread("com.google.android.apps.maps")) {
                commonListDialog.addItem("谷歌地图",new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonListDialog.dismiss();
                        double lat = getIntent().getDoubleExtra("lat", 0);
                        double lng = getIntent().getDoubleExtra("lng", 0);
                        // A geo URI built from the raw extras, limited to the Google Maps package.
                        Uri mUri = Uri.parse("geo:" + lat + "," + lng);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        mIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mIntent);
                    }
                });
                count ++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(count == 0){
            commonListDialog.addItem("未安装任何地图", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonListDialog.dismiss();
                }
            } );
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The app bar confirm action hands off to taleAddress.
        taleAddress();
    }

    private void taleAddress() {

        // Null until the map has a projection; the user then gets a "locating, please wait" toast
        // and nothing is returned.
        LatLng point = getCenterPoint();
        if (point != null) {
            if (!isTakeBD09) {
                point = bd2Gcj02(point);
            }
            //club修改地址
            if (type == 2) {
                updateClubAddress(point.latitude, point.longitude);
            } else if (type == 3 || type == 4) {
                Intent intent = new Intent();
                intent.putExtra("location", resultLocation);
                intent.putExtra("lat", point.latitude);
                intent.putExtra("lng", point.longitude);
                setResult(RESULT_OK, intent);
                finish();
            }else if(type==6){
                // Type 6 refuses an empty search box and returns the box text, not currentAddress,
                // as the location.
                if(TextUtils.isEmpty(searchEt.getText().toString())){
                    BaseUtils.showToast(this,"请输入修改的地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("lat", point.latitude);
                intent.putExtra("lng", point.longitude);
                intent.putExtra("location", searchEt.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }else {
                Intent intent = new Intent();
                intent.putExtra("lat", point.latitude);
                intent.putExtra("lng", point.longitude);
                intent.putExtra("location", currentAddress);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {
            BaseUtils.showToast(this, "定位中，请稍等...");
        }
    }


   public void reverseGeoCode()
    {
        // Skips when the projection is not ready; otherwise the center is looked up and the answer
        // arrives in onGetReverseGeoCodeResult.
        if (getCenterPoint() != null) {
            ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(getCenterPoint());
            geoCoder.reverseGeoCode(option);
        }
    }


    private void updateClubAddress(double lat, double lng) {
        // Coordinates are narrowed to float; the request carries the access token, the club id and
        // currentAddress.
        ClubsUpdateLocationParam param = new ClubsUpdateLocationParam(BaseApplication.getAccessToken());
        param.setApiLat((float) lat);
        param.setApiLng((float) lng);
        param.setApiLoc(currentAddress);
        param.setApiCid(cid);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // On success only "location" goes back with the result, then the activity
                // finishes; a failed response or a network error shows a toast and keeps the
                // activity open.
                if (apiResponse.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("location", currentAddress);
                    setResult(RESULT_OK, intent);
                    finish();
                    BaseUtils.showToast(getApplicationContext(), "地址修改成功");
                } else
                    BaseUtils.showToast(getApplicationContext(), "地址修改失败");
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                BaseUtils.showToast(getApplicationContext(), "地址修改失败");
            }
        }));
    }

    //获取位置信息
    private Point getPoint(LatLng latLng) {
        // Converts a map point to screen pixels through the projection, or gives null before the
        // projection exists.
        if (baiduMap.getProjection() != null) {
            return baiduMap.getProjection().toScreenLocation(latLng);
        }
        return null;
    }

    //获取中心点位置信息
    private LatLng getCenterPoint() {
        // Uses half the display width and half the map view height, e.g. a 1080 px wide display
        // and a 1600 px tall map give the point (540, 800).
        int centX = (getWindowManager().getDefaultDisplay().getWidth() / 2);
        int centY = mapView.getHeight() / 2;
        Point point = new Point(centX, centY);
        if (baiduMap.getProjection() != null) {
            return baiduMap.getProjection().fromScreenLocation(point);
        }
        return null;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The province is cut from the address, e.g. "ProvinceX CityY Road 1" becomes " CityY Road
        // 1" when province is "ProvinceX".
        if (result != null && !TextUtils.isEmpty(result.getAddress())) {
            currentAddress = result.getAddress();
            if (currentAddress.contains(result.getAddressDetail().province)) {
                currentAddress = currentAddress.replace(result.getAddressDetail().province, "");
            }
            addressTv.setText(currentAddress);
            // In type 6 the box shows the new address with the watcher detached, so no suggestion
            // request fires.
            if(type==6){
                if (!TextUtils.isEmpty(currentAddress)) {
                    searchEt.removeTextChangedListener(this);
                    searchEt.setText(currentAddress);
                    searchEt.setSelection(currentAddress.length());
                    searchEt.addTextChangedListener(this);
                }
            }
            resultLocation = result.getAddressDetail().city;

        } else {
            // Without an address the center coordinates are formatted by BaseUtils.assemblyLatLng
            // and used as both the address and resultLocation.
            currentAddress = BaseUtils.assemblyLatLng(getCenterPoint());
            addressTv.setText(currentAddress);
            if(type==6){
                if (!TextUtils.isEmpty(currentAddress)) {
                    searchEt.removeTextChangedListener(this);
                    searchEt.setText(currentAddress);
                    searchEt.setSelection(currentAddress.length());
                    searchEt.addTextChangedListener(this);
                }
            }
            resultLocation = currentAddress;
        }

    }

    /***
     * 由百度地图的经纬度转火星地图
     *
     * @param latlng 百度地图经纬度
     */
    private LatLng bd2Gcj02(LatLng latlng) {
        // Subtracts fixed offsets, converts to a radius and angle with small sine and cosine
        // corrections, and returns the point; e.g. longitude 114.0665 and latitude 22.5460 start
        // as x 114.06 and y 22.54.
        double x = latlng.longitude - 0.0065;
        double y = latlng.latitude - 0.0060;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (Math.PI * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (Math.PI * 3000.0 / 180.0));
        double gg_lat = z * Math.sin(theta);
        double gg_lon = z * Math.cos(theta);
        return new LatLng(gg_lat, gg_lon);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView lifecycle follows the activity's pause.
        mapView.onPause();
    }


    @Override
    protected void onDestroy() {
        // Location updates stop and the flag flips before the geocoder is destroyed, so pending
        // delayed runnables skip reverseGeoCode.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
            isDestroyed = false;
            geoCoder.destroy();
        }
        BaseUtils.hideKeyBoard(this);
        // The location layer is turned off and overlays are cleared before the base class finishes
        // destruction.
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        MyLocationData locData = null;
        if (mapView == null)
            return;

        // Fixes lacking an address or a radius are ignored; the GCJ-02 fix is converted and drawn
        // as the location dot, using its radius as accuracy and a fixed direction of 100.
        if (location != null && location.hasAddr() && location.hasRadius()) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            resultLatLng = converter.coord(latLng).convert();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(resultLatLng.latitude)
                    .longitude(resultLatLng.longitude).build();
            baiduMap.setMyLocationData(locData);
            // On the first usable fix in picking modes the map moves to the device, shows the fix
            // address, then reverse geocodes one second later so the map can move before its
            // center is read.
            if (isReceivedLocation) {
                isReceivedLocation = false;
                if (type != 1) {
                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newLatLng(resultLatLng);
                    baiduMap.animateMapStatus(update);
                    addressTv.setText(location.getAddrStr());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed) {
                                reverseGeoCode();
                            }
                        }
                    }, 1000);

                }
            }
        } else {
            return;
        }

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

        // Any error shows a "not found" toast; a null or ambiguous result stops here.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // On success every overlay is cleared, including the marker; the first route line is
            // drawn and the map zooms to fit it.
            baiduMap.clear();
            DrivingRouteLine line = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
           overlay.setData(line);
            overlay.addToMap();
            overlay.zoomToSpan();
            isRoute = true;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Asks for suggestions for non-empty text within one fixed city; mSuggestionSearch exists
        // only after initPoi, so the other types send nothing.
        if(mSuggestionSearch!=null&&!TextUtils.isEmpty(s)){
            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                    .keyword(s.toString())
                    .city("深圳"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the clear icon and the suggestion list; otherwise the clear icon is
        // shown.
        if(TextUtils.isEmpty(searchEt.getText().toString())){
            addressClearIv.setVisibility(View.GONE);
            searchEt.getText().clear();
            searchList.setVisibility(View.GONE);
        }else{
            addressClearIv.setVisibility(View.VISIBLE);
        }
    }
    private void initSearchPoi(){
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Results that arrive after the box was emptied, or that hold no list, are stored but the
        // list stays hidden.
        if (suggestionResult == null
                || suggestionResult.getAllSuggestions() == null || TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(suggestionResult == null ? null : suggestionResult.getAllSuggestions());
            searchList.setVisibility(View.GONE);
            return;
        }
        adapter.setInfos(suggestionResult.getAllSuggestions());
        searchList.setVisibility(View.VISIBLE);
    }

    /**
     * Backs the suggestion list; an unset list counts as zero rows, and each row shows the key
     * plus city and district separated by two spaces.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (infos != null)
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in; otherwise the given
                // view is refilled.
                convertView = layoutInflater.inflate(R.layout.item_search_poi, null, false);
            }
            TextView titleTv = (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView searchAddressTv = (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            titleTv.setText(info.key);
            searchAddressTv.setText(info.city+"  "+info.district);
            return convertView;
        }
    }
}
