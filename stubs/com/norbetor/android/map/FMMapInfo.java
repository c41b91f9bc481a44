// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the groups and extent of an opened map.
package com.norbetor.android.map;

import java.util.ArrayList;

public class FMMapInfo {

    private ArrayList<FMGroupInfo> groups = new ArrayList<FMGroupInfo>();
    private double minX, maxX, minY, maxY;

    public ArrayList<FMGroupInfo> getGroups() {
        return groups;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }
}
