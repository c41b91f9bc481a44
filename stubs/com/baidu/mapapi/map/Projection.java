// Stand-in for the Baidu Map SDK (not served by a registry): screen points from Web Mercator pixels, 256 * 2^zoom
// pixels round the world, centred on the status target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    private double scale() {
        return Math.pow(2, status.zoom);
    }

    /**
     * The status's rotate and overlook are ignored here, unlike the SDK, whose projection follows
     * the map's rotation and tilt.
     */
    public Point toScreenLocation(LatLng p) {
        double s = scale();
        return new Point((int) Math.round((worldX(p.longitude) - worldX(status.target.longitude)) * s + width / 2.0),
                (int) Math.round((worldY(p.latitude) - worldY(status.target.latitude)) * s + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double s = scale();
        double wx = worldX(status.target.longitude) + (point.x - width / 2.0) / s;
        double wy = worldY(status.target.latitude) + (point.y - height / 2.0) / s;
        double n = Math.PI - 2 * Math.PI * wy / 256;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), wx / 256 * 360 - 180);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (2 * Math.PI * 6378137.0) * 256 * scale());
    }
}
