// Stand-in for the Baidu Map SDK (not served by a registry): the map of a view keeps its status,
// overlays and listeners; there are no tiles, so the view draws a plain background under the overlays.
// setMapStatus moves the map and reports the change at once; animateMapStatus makes the move and reports it
// after the call has returned, posted on the main looper (once the view is laid out and the map loaded), as an
// animation's end is reported on a phone.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        default void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<HeatMap> heatMaps = new ArrayList<HeatMap>();
    private MapStatus status;
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = 21, minZoom = 3;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private Point compassPosition;
    private OnMapClickListener onMapClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationClickListener onMyLocationClickListener;
    private boolean loaded;
    private final List<MapStatusUpdate> animations = new ArrayList<MapStatusUpdate>();

    BaiduMap(MapView view, MapStatus status) {
        this.view = view;
        this.status = status != null ? status : new MapStatus.Builder().build();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<Overlay>();
        for (OverlayOptions o : options) added.add(addOverlay(o));
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    void toTop(Overlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        invalidate();
    }

    public void clear() {
        for (Overlay overlay : overlays) overlay.map = null;
        overlays.clear();
        invalidate();
    }

    /**
     * Heat maps are only kept in a list and draw never paints them, unlike the Baidu map, which
     * renders them over the base map.
     */
    public void addHeatMap(HeatMap heatMap) {
        heatMap.map = this;
        heatMaps.add(heatMap);
    }

    void removeHeatMap(HeatMap heatMap) {
        heatMaps.remove(heatMap);
    }

    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        int w = view.getWidth(), h = view.getHeight();
        return new MapStatus(status.rotate, status.target, status.overlook, status.zoom, new Point(w / 2, h / 2),
                new com.baidu.mapapi.model.LatLngBounds.Builder()
                        .include(projection.fromScreenLocation(new Point(0, 0)))
                        .include(projection.fromScreenLocation(new Point(w, h))).build());
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.apply(status, view.getWidth(), view.getHeight());
        status = new MapStatus(next.rotate, next.target, next.overlook, Math.max(minZoom, Math.min(maxZoom, next.zoom)),
                next.targetScreen, null);
        invalidate();
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(getMapStatus());
            onMapStatusChangeListener.onMapStatusChangeStart(getMapStatus(), 3);
            onMapStatusChangeListener.onMapStatusChange(getMapStatus());
            onMapStatusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        if (!loaded) {
            animations.add(update);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setMapStatus(update);
            }
        });
    }

    /**
     * The duration is dropped and the map jumps straight to the new status, unlike the Baidu map,
     * which animates the move over durationMs.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        animateMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The position is only stored and no compass is ever drawn, unlike the Baidu map, which moves
     * its compass icon there.
     */
    public void setCompassPosition(Point position) {
        compassPosition = position;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        // FOLLOWING and COMPASS both just recentre the map on the fix; the map is never rotated,
        // unlike the Baidu map, which in COMPASS mode also turns the map to the heading.
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
        invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    void invalidate() {
        view.invalidate();
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedCallback != null) onMapLoadedCallback.onMapLoaded();
        for (MapStatusUpdate update : animations) setMapStatus(update);
        animations.clear();
    }

    /** A tap: the top marker under it, else the own-location point, else the map itself. */
    void click(int x, int y) {
        Projection projection = getProjection();
        List<Overlay> sorted = sortedOverlays();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay o = sorted.get(i);
            if (o.visible && o instanceof Marker && ((Marker) o).hit(projection, x, y)) {
                if (onMarkerClickListener != null) onMarkerClickListener.onMarkerClick((Marker) o);
                return;
            }
        }
        if (myLocationEnabled && myLocationData != null && onMyLocationClickListener != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
            if (Math.abs(p.x - x) < 40 && Math.abs(p.y - y) < 40 && onMyLocationClickListener.onMyLocationClick()) return;
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
    }

    void drag(float dx, float dy) {
        if (!uiSettings.scrollGestures) return;
        Point centre = new Point((int) (view.getWidth() / 2f - dx), (int) (view.getHeight() / 2f - dy));
        setMapStatus(MapStatusUpdateFactory.newLatLng(getProjection().fromScreenLocation(centre)));
    }

    private List<Overlay> sortedOverlays() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        return sorted;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF3C5A3C : 0xFFF2EFE9);
        Projection projection = getProjection();
        for (Overlay overlay : sortedOverlays()) {
            if (overlay.visible) overlay.draw(canvas, projection);
        }
        if (myLocationEnabled && myLocationData != null) {
            Point p = projection.toScreenLocation(new LatLng(myLocationData.latitude, myLocationData.longitude));
            BitmapDescriptor marker = myLocationConfiguration == null ? null : myLocationConfiguration.customMarker;
            if (marker != null && marker.getBitmap() != null) {
                canvas.drawBitmap(marker.getBitmap(), p.x - marker.getBitmap().getWidth() / 2f,
                        p.y - marker.getBitmap().getHeight() / 2f, null);
            } else {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xFF2A7DE1);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }
}
