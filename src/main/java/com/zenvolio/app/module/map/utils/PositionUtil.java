/*
 * Converts coordinates between map systems with plain arithmetic; GpsUtils passes Baidu fixes,
 * requested as "bd09ll", through bd09_To_Gcj02 before writing route points.
 */
package com.zenvolio.app.module.map.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class PositionUtil {

    public static double a = 6378245.0;
    public static double ee = 0.00669342162296594323;

    public static double x_pi = 52.35987755982988;
    public static double pi = Math.PI;
    private static CoordinateConverter converter = new CoordinateConverter();

    public static LatLng bd09_To_Gcj02(double latitude, double longitude) {
        // Shifts the point, converts it to polar form with small sine and cosine corrections, then
        // back to x and y; the result is built latitude first, from y.
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double ggLng = z * Math.cos(theta);
        double ggLat = z * Math.sin(theta);
        LatLng latLng = new LatLng(ggLat, ggLng);
        return latLng;
    }
}
