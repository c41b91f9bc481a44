/*
 * Shows a route's points as swipeable cards, day tabs and Baidu map markers joined by line
 * segments, and keeps the three in step. onCreate reads the route JSON from the intent and
 * flattens the kept points into routePointList. showData builds one card per entry, initTabView
 * adds one tab per route item, and drawMap places one marker per entry. Selecting a card, tab or
 * marker sets currentPoint and moves the other two, then a delayed zoom recolours the markers and
 * fits the map. A Baidu LocationClient is started in initBaiduMap and stopped in onDestroy.
 */
package com.zenvolio.app.module.route.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BDLocationListener so the LocationClient built in initBaiduMap delivers fixes to
 * onReceiveLocation; the listener is unregistered in onDestroy.
 */
public class RouteMapViewActivity extends AppBarActivity implements BDLocationListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Parsed from the "route" extra; null when the extra is missing, which leaves routePointList
     * empty and adds no tabs.
     */
    private Route route;
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Flattened type 1 points; each point's sort holds the index of the route item it came from,
     * which is also its tab position.
     */
    private List<RoutePoint> routePointList;
    //地图模式相关的变量
    private MapView mapView;
    private int lineColor;
    private int lineWidth = DeviceUtils.dip2px(2);
    /**
     * Next index to hand out in drawMap; after drawMap it equals path.size().
     */
    private int index = 0;
    /**
     * Default marker icon; mCurrentMarker is the icon for the selected point.
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.journey_map_loca);
    /**
     * Markers in path order, so marker i belongs to routePointList entry i;
     * changeCurrentMarkerIcon relies on this.
     */
    private List<Marker> mOverlayList = new ArrayList<>();
    private BaiduMap mBaiduMap;
    /**
     * Position of the previously added marker, used by drawableLine as the start of the next
     * segment; null means the next marker starts a new line.
     */
    private LatLng lastDot;
    private List<DbTripPath> path = new ArrayList<>();
    /**
     * Scratch list holding the two ends of one segment; emptied after every segment.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * One options object shared by every segment, so all segments get the same width and colour.
     */
    private PolylineOptions ooPolyline;
    private LocationClient locationClient;
    private BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.journey_map_loca_selected);
    /**
     * Created lazily by getObj and reused for every conversion.
     */
    private CoordinateConverter converter;
    /**
     * Index of the selected point in routePointList; set by the pager, tab and marker listeners
     * and read when markers are recoloured.
     */
    private int currentPoint;
    private Handler handler = new Handler();
    /**
     * Card views, one per routePointList entry, built once in showData and reused by the pager
     * adapter.
     */
    private List<View> views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map_view);

        lineColor = getResources().getColor(R.color.blue);
        // Built before drawMap runs, because drawableLine adds segments from these options.
        ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);

        // Runtime permission requests exist only from API 23; earlier versions grant at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions); //请求权限
        }
        setAppBarTitle("地图模式");
        getAppBar().setClickable(false);
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),
                DeviceUtils.dip2px(6));

        String routeString = getIntent().getStringExtra("route");
        route = MyGsonUtils.gson.fromJson(routeString, Route.class);
        routePointList = new ArrayList<>();
        if (route != null && route.getItemList() != null) {
            List<RouteItem> itemList = route.getItemList();
            for (int i = 0; i < itemList.size(); i++) {
                List<RoutePoint> pointList = itemList.get(i).getPointList();
                if (pointList != null) {
                    for (int j = 0; j < pointList.size(); j++) {
                        RoutePoint routePoint = pointList.get(j);
                        // Only type 1 points with a location are kept, so one list index is the
                        // same point in the pager views, the adapter count, the path and mOverlayList.
                        if (routePoint.getType() == 1 && !TextUtils.isEmpty(routePoint.getLocation())) {
                            // Example: a point inside the third route item gets sort 2, matching
                            // the third tab added by initTabView.
                            routePoint.setSort(i);
                            routePointList.add(routePoint);
                        }
                    }
                }
            }
        }
        // initView must run first: it finds viewPager, which showData sets the adapter on, and
        // sets mBaiduMap, which drawMap draws on.
        initView();
        showData();

        drawMap(routePointList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before the map is cleared and destroyed, so no callback
        // arrives during teardown.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        mBaiduMap.clear();

        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPoint is set before the zoom is queued, so the delayed recolour
                // highlights this card's marker.
                currentPoint = position;
                RoutePoint routePoint = routePointList.get(position);
                LatLng latLngByRoutePoint = getLatLngByRoutePoint(routePoint);
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(latLngByRoutePoint);
                zoomToSpanByLocation(latLngList);
                // setScrollPosition only moves the tab indicator to the point's item; it does not
                // select the tab, so onTabSelected is not triggered from here.
                tabLayout.setScrollPosition(routePoint.getSort(),0,true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initBaiduMap();
        initTabView();
    }

    /**
     * Builds a tab label from cumulative day counts. Example: items of 2, 1 and 3 days give "第1 -
     * 2天", "第3天" (number 2, days 1) and "第4 - 6天" (number 3, days 3). A first item of at most one
     * day gives "第1天".
     */
    private String getDays(int position, List<RouteItem> itemList) {
        String item = "";
        RouteItem routeItem = itemList.get(position);
        if (position == 0) {
            if (routeItem.getDays() > 1) {
                item = "第1 - " + routeItem.getDays() + "天";
            } else {
                item = "第1天";
            }
        } else {
            int number = 0;
            for (int i = 0; i < position; i++) {
                RouteItem routeItem1 = itemList.get(i);
                number += routeItem1.getDays();
            }
            if (routeItem.getDays() == 1) {
                item = "第" + (number + 1) + "天";
            } else {
                item = "第" + (number + 1) + " - " + (number + routeItem.getDays()) + "天";
            }
        }
        return item;
    }

    /**
     * Returns the first pager index whose point came from route item sort. It falls back to 0 when
     * that item kept no points, for example when it holds only non type 1 points.
     */
    private int getTheFirstPosition(int sort){
        int position = 0;
        if (routePointList != null) {
            for (int i = 0; i < routePointList.size(); i++) {
                if (routePointList.get(i).getSort() == sort) {
                    return i;
                }
            }
        }
        return position;
    }

    private void initTabView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // With no route or items, an empty list is used, so no tabs are added and the listener
        // never fires.
        List<RouteItem> itemList = route != null && route.getItemList() != null
                ? route.getItemList() : new ArrayList<RouteItem>();
        for (int i = 0; i < itemList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getDays(i, itemList));
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs exist only when route and its item list are non-null, so this lookup is
                // reached only with both present.
                RouteItem routeItem = route.getItemList().get(tab.getPosition());
                // The map is fitted to all located points of the chosen item, then the pager jumps
                // to that item's first card. If the page changes, onPageSelected also queues its
                // own zoom.
                List<LatLng> latLngList = getLatLngList(routeItem);
                zoomToSpanByLocation(latLngList);
                currentPoint = getTheFirstPosition(tab.getPosition());
                viewPager.setCurrentItem(currentPoint, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reads the item's raw point list, not routePointList, so points without coordinates are
     * filtered here by getLatLngByRoutePoint.
     */
    private List<LatLng> getLatLngList(RouteItem item) {
        List<LatLng> latLngList = new ArrayList<>();
        List<RoutePoint> routePointList = item.getPointList();
        if (routePointList == null) {
            return latLngList;
        }
        for (int i = 0; i < routePointList.size(); i++) {
            LatLng latLngByRoutePoint = getLatLngByRoutePoint(routePointList.get(i));
            if (latLngByRoutePoint != null) {
                latLngList.add(latLngByRoutePoint);
            }
        }
        return latLngList;
    }

    private LatLng getLatLngByRoutePoint(RoutePoint routePoint) {
        // Non type 1 points and points with no location have no coordinates here and yield null,
        // which getLatLngList drops.
        if (routePoint.getType() == 1 && !TextUtils.isEmpty(routePoint.getLocation())) {
            // Coordinates go through getObj, so they match the converted marker positions drawn by
            // drawMap.
            DbTripPath obj = getObj(routePoint);
            LatLng latLng = new LatLng(obj.getLat(), obj.getLng());
            return latLng;
        }
        return null;
    }

    private void showData() {
        if (routePointList != null) {
            for (int i = 0; i < routePointList.size(); i++) {
                final RoutePoint routePoint = routePointList.get(i);
                // Every entry passes this check because onCreate kept only type 1 points, so views
                // stays the same length and order as routePointList.
                if (routePoint.getType() == 1) {
                    View itemView = getLayoutInflater().inflate(R.layout.layout_route_map_content, null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(RouteMapViewActivity.this, EventInfoActivity.class);
                            // contentId must parse as a long; a non-numeric value throws
                            // NumberFormatException when the card is clicked.
                            intent.putExtra("id", Long.parseLong(routePoint.getContentId()));
                            startActivity(intent);
                        }
                    });
                    views.add(itemView);

                    ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
                    TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
                    TextView tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                    TextView tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);

                    tvTitle.setText(routePoint.getTitle());
                    tvPrice.setText("￥" + routePoint.getPrice());
                    if (!TextUtils.isEmpty(routePoint.getLocation())) {
                        // The location is JSON parsed into City only for its address; an empty
                        // location leaves the address text unset.
                        City city = MyGsonUtils.fromJson(routePoint.getLocation(), City.class);
                        tvAddress.setText(city.getAddress());
                    }
                    Glide.with(this)
                            .load(routePoint.getImage()).centerCrop()
                            .bitmapTransform(roundedCornersTransformation)
                            .into(iv);
                }
            }
           // The adapter is set only after all cards are built, because getCount uses
           // routePointList size while instantiateItem indexes into views.
           MyPagerAdapter pagerAdapter = new MyPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Serves the prebuilt card views by position and never inflates new ones.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return routePointList == null ? 0 : routePointList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout frameLayout = (FrameLayout) views.get(position);
            // Only the last card gets a 40 dp right padding; the other padding sides are kept as
            // they are.
            if (position == getCount() - 1) {
                frameLayout.setPadding(frameLayout.getPaddingLeft(),frameLayout.getPaddingTop(),DeviceUtils.dip2px(40),frameLayout.getPaddingBottom());
            }
            container.addView(frameLayout);
            // The view itself is the page key, so isViewFromObject is a plain identity check.
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is detached but kept in views, so the same instance is added back when the
            // page returns.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Maps a clicked marker to its pager index by recomputing each point's converted position with
     * getObj and comparing it exactly to the marker's position, which drawMap set from getObj too.
     * The first match wins when two points share a position; no match gives 0.
     */
    private int getPositionByMarker(Marker marker) {
        int position = 0;
        LatLng latLng = marker.getPosition();
        for (int i = 0; i < routePointList.size(); i++) {
            DbTripPath path = getObj(routePointList.get(i));
            if (latLng.latitude == path.getLat() && latLng.longitude == path.getLng()) {
                return i;
            }
        }
        return position;
    }

    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker's index drives the pager, the tab indicator and the highlight, kept
                // in the same order as the other listeners.
                int positionByMarker = getPositionByMarker(marker);
                currentPoint = positionByMarker;
                viewPager.setCurrentItem(positionByMarker, true);

                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(marker.getPosition());
                tabLayout.setScrollPosition(routePointList.get(positionByMarker).getSort(), 0, true);
                zoomToSpanByLocation(latLngList);
                // Returning true consumes the click.
                return true;
            }
        });
        // The location layer icon is configured, but the layer is switched off just below.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 设置百度地图中俯视相关的手势是否生效
        uiSettings.setOverlookingGesturesEnabled(false);
        // 设置百度地图中旋转相关的手势是否生效
        uiSettings.setRotateGesturesEnabled(true);
        // 设置百度地图是否显示指南针
        uiSettings.setCompassEnabled(true);

        // A tap on the map stretches it to full height and, 300 ms later, swaps the app bar icons;
        // nothing here restores the earlier height.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                BaseUtils.hideKeyBoard(RouteMapViewActivity.this);

                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(params);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAppBarLeftIcon(R.drawable.trip_editor_back_selector);
                        setAppBarRightIconVisible(false);
                    }
                },300);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps are not consumed.
                return false;
            }
        });
        // Built with the application context; fixes arrive in onReceiveLocation.
        locationClient = new LocationClient(AppApplication.getContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);//是否打开GPS
        option.setScanSpan(30000);//设置发起定位请求的间隔时间为30000ms
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        locationClient.start();//调用此方法开始定位
    }

    /**
     * Turns each point into a DbTripPath with a sequential index, then redraws every marker and
     * segment and fits the map to all markers. Example: three points get indexes 0, 1 and 2, and
     * index ends at 3.
     */
    private void drawMap(List<RoutePoint> routePoints) {
        if (routePoints != null) {
            index = 0;
            path.clear();
            for (RoutePoint routePoint : routePoints) {
                if (routePoint.getType() == 1) {
                    DbTripPath obj = getObj(routePoint);
                    obj.setIndex(index);
                    index++;
                    path.add(obj);
                }
            }
            // An empty path resets index to 0; refreshLine then only clears the map.
            index = path.isEmpty() ? 0 : path.get(path.size() - 1).getIndex() + 1;
            refreshLine();
            zoomToSpan(mOverlayList);
        }
    }

    /**
     * Builds a DbTripPath for a point by reading lat and lng from its location JSON and converting
     * them from COMMON coordinates into the map's own system. Callers pass only points with a
     * non-empty location.
     */
    private DbTripPath getObj(RoutePoint routePoint) {
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        City city = MyGsonUtils.fromJson(routePoint.getLocation(), City.class);
        // The shared converter is reused; only the source point is replaced on each call.
        converter = converter.coord(new LatLng(city.getLat(), city.getLng()));
        LatLng desLatLng = converter.convert();

        DbTripPath obj = new DbTripPath();
        obj.setIid(routePoint.getIid());
        obj.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        obj.setLat(desLatLng.latitude);
        obj.setLng(desLatLng.longitude);
        obj.setAddress(city.getAddress());
        return obj;
    }

    /**
     * Rebuilds all overlays from path: it clears the markers and the map, then resets lastDot so
     * the first marker does not link to a stale position.
     */
    private void refreshLine() {
        List<Overlay> list = new ArrayList<>();
        list.addAll(mOverlayList);
        mOverlayList.clear();
        mBaiduMap.clear();
        lastDot = null;
        for (DbTripPath p : path) {
            addOverlay(new LatLng(p.getLat(), p.getLng()), p.getAddress());
        }
    }

    /**
     * Adds a marker with z-index 5 and appends it to mOverlayList before the segment is drawn, so
     * marker order matches path order.
     */
    private void addOverlay(LatLng latLng, String address) {
        final MarkerOptions options = new MarkerOptions().position(latLng).icon(makerIcon).zIndex(5);
        final Marker marker = (Marker) mBaiduMap.addOverlay(options);
        // The title is set only when an address is present.
        if (!TextUtils.isEmpty(address)) {
            marker.setTitle(address);
        }
        mOverlayList.add(marker);
        drawableLine(latLng);
    }

    /**
     * Draws one two-point segment from lastDot to now. Example: markers A, B and C give segments
     * A-B and B-C, and the first call only stores A.
     */
    private void drawableLine(LatLng now) {
        if (lastDot != null && now != null) {
            points.add(lastDot);
            points.add(now);
            ooPolyline.points(points);
            mBaiduMap.addOverlay(ooPolyline);
            // The list is emptied so the next segment again holds exactly two points.
            points.clear();
        }
        lastDot = now;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes without an address or without an accuracy radius return early.
        if (bdLocation != null && bdLocation.hasAddr()) {
            if (bdLocation.hasRadius()) {
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Gives the selected icon to the marker at currentPoint and the default icon to the rest; a
     * currentPoint outside the list highlights none.
     */
    private void changeCurrentMarkerIcon() {
        for (int i = 0; i < mOverlayList.size(); i++) {
            if (i == currentPoint) {
                mOverlayList.get(i).setIcon(mCurrentMarker);
            } else {
                mOverlayList.get(i).setIcon(makerIcon);
            }
        }
    }

    /**
     * After 500 ms, recolours the markers and animates the map to the bounds of every marker in
     * the given list; the parameter shadows the field of the same name.
     */
    private void zoomToSpan(final List<Marker> mOverlayList) {
        if (mBaiduMap == null || mapView == null) {
            return;
        }
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeCurrentMarkerIcon();
                // With no markers, only the recolour runs and the map view stays where it is.
                if (mOverlayList.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Overlay overlay : mOverlayList) {
                        if (overlay instanceof Marker) {
                            builder.include(((Marker) overlay).getPosition());
                        }
                    }
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }, 500);
    }

    /**
     * Same delayed recolour and fit, but over plain positions; one position gives bounds around
     * that single point.
     */
    private void zoomToSpanByLocation(final List<LatLng> latLngList) {
        if (mBaiduMap == null || mapView == null) {
            return;
        }
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeCurrentMarkerIcon();
                // An empty list, for example an item with no located points, still recolours the
                // markers but leaves the map view unchanged.
                if (latLngList.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng latLng : latLngList) {
                        builder.include(latLng);
                    }
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight());
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }, 500);
    }
}
