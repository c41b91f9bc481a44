// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a map coordinate.
package com.norbetor.android.map.geometry;

public class FMMapCoord {

    public double x;
    public double y;
    public double z;

    public FMMapCoord(double x, double y) {
        this(x, y, 0);
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
