// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): one floor's part of a line.
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class FMSegment {

    private int groupId;
    private ArrayList<FMMapCoord> points;

    public FMSegment(int groupId, ArrayList<FMMapCoord> points) {
        this.groupId = groupId;
        this.points = points;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return points;
    }
}
