// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the height a coordinate is taken at.
package com.norbetor.android.map;

public enum FMMapCoordZType {
    MAPCOORDZ_GROUND(0), MAPCOORDZ_MODEL(1);

    private final int type;

    FMMapCoordZType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
