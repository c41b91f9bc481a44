// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a map coordinate on a floor group.
package com.norbetor.android.map.geometry;

public class FMGeoCoord {

    private int groupId;
    private FMMapCoord coord;

    public FMGeoCoord(int groupId, FMMapCoord coord) {
        this.groupId = groupId;
        this.coord = coord;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getCoord() {
        return coord;
    }
}
