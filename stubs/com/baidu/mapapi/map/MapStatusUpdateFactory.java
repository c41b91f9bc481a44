// Stand-in for the Baidu Map SDK (not served by a registry): builds status changes; a bounds change picks the largest
// zoom at which the box fits the view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus.Builder(current).target(target).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus.Builder(current).target(target).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int fitWidth, final int fitHeight) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                int w = fitWidth > 0 ? fitWidth : width, h = fitHeight > 0 ? fitHeight : height;
                float zoom = current.zoom;
                double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
                double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
                if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
                    double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                    zoom = (float) Math.floor(Math.log(scale) / Math.log(2));
                }
                return new MapStatus.Builder(current).target(bounds.getCenter()).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus.Builder(current).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomBy(final float amount) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus.Builder(current).zoom(current.zoom + amount).build();
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }
}
