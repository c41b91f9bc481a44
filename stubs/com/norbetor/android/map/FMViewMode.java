// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): 2D or 3D view.
package com.norbetor.android.map;

public enum FMViewMode {
    FMVIEW_MODE_2D(0), FMVIEW_MODE_3D(1);

    private final int mode;

    FMViewMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
