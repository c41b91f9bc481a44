/*
 * Stateless helpers for the run track that compare coordinates with a small tolerance, parse text
 * leniently to 0 and give the geometry used to step and rotate the moving marker. getSlope,
 * getInterception and getXMoveDistance work as a chain: the slope of a segment gives its line and
 * the latitude step per move.
 */
package com.zenvolio.app.module.running.utils;

import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.module.running.bean.CurrentLocation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Point checks, parsing and the line maths that moves the run marker.
 */
public class CommonUtil {

    /** Latitude step of one marker move. */
    private static final double DISTANCE = 0.0001;

    public static boolean isZeroPoint(double latitude, double longitude) {
        return isEqualToZero(latitude) && isEqualToZero(longitude);
    }

    public static boolean isEqualPoint(double lat1, double lng1, double lat2, double lng2) {
        return isEqualToZero(lat1 - lat2) && isEqualToZero(lng1 - lng2);
    }

    private static boolean isEqualToZero(double value) {
        // A tolerance of 1e-6 degrees, so 39.9000004 and 39.9 count as equal.
        return Math.abs(value) < 1e-6;
    }

    public static double getStringToDouble(String s) {
        try {
            // Null, blank or non-numeric input all end in the catch and return 0, so 0 cannot be
            // told apart from a parse failure.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getStringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (the location time) to seconds; 0 if unreadable. */
    public static long toTimeStamp(String time) {
        try {
            // Parsed in the device's default time zone; dividing by 1000 turns milliseconds into
            // whole seconds and drops the remainder.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Marker rotation (degrees, counter-clockwise from north) to head from one point to another. */
    public static double getAngle(LatLng from, LatLng to) {
        // atan2 of the longitude and latitude deltas gives a bearing clockwise from north, ranging
        // from -180 to 180.
        double bearing = Math.toDegrees(Math.atan2(to.longitude - from.longitude, to.latitude - from.latitude));
        // Flips the bearing to counter-clockwise; due east (90) becomes 270, due west (-90)
        // becomes 450 % 360 = 90, and due north gives 0.
        return (360 - bearing) % 360;
    }

    /** Slope of the line (latitude over longitude); Double.MAX_VALUE for a north-south line. */
    public static double getSlope(LatLng from, LatLng to) {
        if (to.longitude == from.longitude) {
            // A sentinel value that getXMoveDistance checks for, avoiding a division by zero.
            return Double.MAX_VALUE;
        }
        return (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    /** Latitude where the line through point with this slope crosses longitude 0. */
    public static double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /** Latitude step that moves DISTANCE along a line of this slope. */
    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Equals DISTANCE times |sin| of the line's angle, e.g. slope 1 gives 0.0001/√2 ≈
        // 0.0000707 and slope 0 gives 0.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /** Keeps the last location in the track settings ("last_location": lat;lng;time). */
    public static void saveCurrentLocation(MapUtil mapUtil) {
        // Without the settings object there is nowhere to write, so nothing is saved.
        if (mapUtil == null || mapUtil.trackConf == null) {
            return;
        }
        SharedPreferences.Editor editor = mapUtil.trackConf.edit();
        // Values are joined with ';', e.g. lat 30.5, lng 114.3 and time 12 give "30.5;114.3;12".
        editor.putString("last_location", CurrentLocation.latitude + ";" + CurrentLocation.longitude + ";"
                + CurrentLocation.locTime);
        // apply() queues the write in the background and returns at once.
        editor.apply();
    }
}
