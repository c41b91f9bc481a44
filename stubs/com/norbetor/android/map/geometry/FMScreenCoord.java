// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a screen coordinate.
package com.norbetor.android.map.geometry;

public class FMScreenCoord {

    public float x;
    public float y;
    public float z;

    public FMScreenCoord(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
