/*
 * Shows the route editor's header: a Baidu map with route markers, plus a distance and budget
 * summary. The constructor sets up the map once. showData stores the route and, only if it has an
 * item list, computes the totals and redraws the markers. Marker positions are run through a
 * CoordinateConverter before drawing, but the distance uses the raw stored coordinates. The cover
 * click serialises whatever route was bound last; this field is null until showData has run.
 */
package com.zenvolio.app.module.route.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.zenvolio.app.R;
import com.zenvolio.app.module.route.activity.RouteEditActivity;
import com.zenvolio.app.module.route.activity.RouteMapViewActivity;
import com.zenvolio.app.module.route.bean.City;
import com.zenvolio.app.module.route.bean.Route;
import com.zenvolio.app.module.route.bean.RouteItem;
import com.zenvolio.app.module.route.bean.RoutePoint;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.database.bean.DbTripPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the route editor. It shows a map with one marker per point of type 1 with a location,
 * the estimated distance and the summed price. Tapping the cover opens the full map and passes the
 * route as JSON.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextureMapView mapView;
    private BaiduMap mBaiduMap;

    private Activity activity;

    private TextView tvDistance, tvTotalCost;

    /**
     * Created on first use in getObj and reused for every later point.
     */
    private CoordinateConverter converter;
    /**
     * Marker options for the current drawing pass. drawMarkers clears it and refills it.
     */
    private List<OverlayOptions> list = new ArrayList<>();

    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.
            fromResource(R.drawable.journey_map_loca_selected);

    private Route route;

    public HeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        mapView = (TextureMapView) itemView.findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
        tvTotalCost = (TextView) itemView.findViewById(R.id.tvTotalCost);

        initBaiduMap();

        itemView.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RouteMapViewActivity.class);
                intent.putExtra("route", MyGsonUtils.toJson(route));
                activity.startActivity(intent);
            }

        });
    }

    public void showData(Route route) {
        this.route = route;
        if (route != null && route.getItemList() != null) {
            showRouteInfo();
            drawMarkers();
        }
    }

    /**
     * Parses the point's location JSON as a City and converts its lat/lng from CoordType.COMMON.
     * DbTripPath serves here only to carry the converted latitude and longitude back to the
     * caller.
     */
    private DbTripPath getObj(RoutePoint routePoint) {
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        City city = MyGsonUtils.fromJson(routePoint.getLocation(), City.class);
        // coord returns the converter, and that return value is stored back into the field before
        // convert is called.
        converter = converter.coord(new LatLng(city.getLat(), city.getLng()));
        LatLng desLatLng = converter.convert();
        DbTripPath mapPoint = new DbTripPath();
        mapPoint.setLat(desLatLng.latitude);
        mapPoint.setLng(desLatLng.longitude);
        return mapPoint;
    }

    /**
     * Clearing the map and the options list first stops a rebind from stacking markers from an
     * earlier route. Only points of type 1 with a location get a marker, while showRouteInfo counts
     * every point.
     */
    private void drawMarkers() {
        mBaiduMap.clear();
        list.clear();
        List<RouteItem> itemList = route.getItemList();
        if(itemList != null){
            for (int i = 0; i < itemList.size(); i++) {
                List<RoutePoint> pointList = itemList.get(i).getPointList();
                if(pointList!= null) {
                    for (int j = 0; j < pointList.size(); j++) {
                        RoutePoint routePoint = pointList.get(j);
                        if(routePoint.getType() == 1 && !TextUtils.isEmpty(routePoint.getLocation())) {
                            DbTripPath mapPoint = getObj(routePoint);
                            MarkerOptions ooA = new MarkerOptions();
                            ooA.position(new LatLng(mapPoint.getLat(),
                                    mapPoint.getLng())).icon(makerIcon).zIndex(5);
                            list.add(ooA);
                        }
                    }
                }
            }
        }
        // addOverlays returns one overlay per option. Every option built above is a MarkerOptions,
        // so each cast to Marker matches.
        List<Overlay> overlays = mBaiduMap.addOverlays(list);// 添加到地图显示
        List<Marker> myOverlayList = new ArrayList<>();
        for (Overlay overlay : overlays) {
            myOverlayList.add((Marker) overlay);
        }
        zoomToSpan(myOverlayList);
    }

    /**
     * Fits the camera around all markers. An empty list leaves the camera where it is.
     */
    private void zoomToSpan(final List<Marker> myOverlayList) {
        if (mBaiduMap == null || mapView == null) {
            return;
        }
        // The Handler is bound to the calling thread's looper. The runnable runs 500 ms later, so
        // the map view's width and height are read at that moment, not at bind time.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myOverlayList.size() > 0) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Overlay overlay : myOverlayList) {
                        // 只按marker 缩放
                        if (overlay instanceof Marker) {
                            builder.include(((Marker) overlay).getPosition());
                        }
                    }
                    // Builds the bounds from the marker positions and fits them inside the map
                    // view's current pixel size.
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build(),
                            mapView.getWidth(), mapView.getHeight());
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }, 500);
    }

    private void initBaiduMap() {
        mapView.showZoomControls(false);// 隐藏百度的缩放控件
        // Fetches the same map object the constructor already stored.
        mBaiduMap = mapView.getMap();
        // 绑定集合覆盖点标注的点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the marker tap, so the SDK does nothing further with it.
                return true;
            }
        });
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 设置地图是否允许俯仰角
        uiSettings.setOverlookingGesturesEnabled(false);
        // 是否允许旋转
        uiSettings.setRotateGesturesEnabled(true);
        // 设置指南针是否可见
        uiSettings.setCompassEnabled(true);
        // 地图点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map changes the map view's height to MATCH_PARENT.
                ViewGroup.LayoutParams lp = mapView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(lp);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

        });
    }

    /**
     * The price is summed over every point, whatever its type. Every point with a non-empty
     * location adds its raw coordinates to the distance input.
     */
    private void showRouteInfo() {
        double price = 0.0;
        List<LatLng> locations = new ArrayList<>();
        List<RouteItem> itemList = route.getItemList();
        if (itemList != null) {
            for (int i = 0; i < route.getItemList().size(); i++) {
                RouteItem item = route.getItemList().get(i);
                if(item.getPointList()!= null) {
                    for (int j = 0; j < item.getPointList().size(); j++) {
                        price += item.getPointList().get(j).getPrice();
                        String location = item.getPointList().get(j).getLocation();
                        if (!TextUtils.isEmpty(location)) {
                            City city = MyGsonUtils.fromJson(location, City.class);
                            locations.add(new LatLng(city.getLat(), city.getLng()));
                        }
                    }
                }
            }
        }
        long distance = 0;
        // Distance is asked of the activity only when it is a RouteEditActivity and at least one
        // location exists; otherwise it stays 0.
        if (locations.size() > 0 && activity instanceof RouteEditActivity) {
            distance = ((RouteEditActivity) activity).getDistance(locations);
        }
        // Integer division by 1000 truncates, so 12,345 becomes "12KM". The price prints as a
        // double, so 10.5 plus 20 shows "30.5".
        tvDistance.setText("预计全程" + distance / 1000 + "KM");
        tvTotalCost.setText("预算￥" + price);
    }
}
