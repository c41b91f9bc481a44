/*
 * Keeps one route line and a point list and draws the points as a single polyline. It remembers
 * every overlay it added so removeFromMap can take them all off again.
 */
package com.zenvolio.core.util.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线（折线），并可缩放到路线范围
 */
public class DrivingRouteOverlay {
    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    /**
     * 路线经过的点；地图 SDK 的替身给出的路线不带坐标，此时为空
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public void addToMap() {
        // Clears earlier drawings first, so repeated calls replace the line instead of stacking
        // copies.
        removeFromMap();
        // A polyline needs two points; with fewer, or with no route set, nothing is drawn.
        if (routeLine == null || points.size() < 2) return;
        OverlayOptions options = new PolylineOptions().points(points).width(10).color(0xAA2D8CF0);
        overlays.add(baiduMap.addOverlay(options));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        // An empty point list would give no bounds, so the camera stays where it is.
        if (points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
