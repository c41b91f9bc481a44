// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): render mode.
package com.norbetor.android.map;

public enum FMRenderMode {
    RENDER_MODE_NORMAL(0);

    private final int mode;

    FMRenderMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
