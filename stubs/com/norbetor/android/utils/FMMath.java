// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): vector helpers.
package com.norbetor.android.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMMath {

    public static FMMapCoord subtract(FMMapCoord a, FMMapCoord b) {
        return new FMMapCoord(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double degreeToRad(double degree) {
        return Math.toRadians(degree);
    }

    public static double length(FMMapCoord a, FMMapCoord b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
