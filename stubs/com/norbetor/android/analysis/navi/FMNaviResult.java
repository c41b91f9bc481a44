// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): one floor's part of a route.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class FMNaviResult {

    private int groupId;
    private ArrayList<FMMapCoord> pointList = new ArrayList<FMMapCoord>();

    public FMNaviResult(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }
}
