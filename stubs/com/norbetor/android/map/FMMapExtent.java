// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the visible extent of the map.
package com.norbetor.android.map;

public class FMMapExtent {

    public double minX, minY, maxX, maxY;
}
