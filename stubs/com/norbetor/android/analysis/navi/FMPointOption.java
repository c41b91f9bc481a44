// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): how the start and end points are drawn.
package com.norbetor.android.analysis.navi;

import android.graphics.Bitmap;

import com.norbetor.android.map.marker.FMImageMarker;

public class FMPointOption {

    private Bitmap bitmap;
    private int width = 60;
    private int height = 60;
    private FMImageMarker.FMImageMarkerOffsetMode offsetMode = FMImageMarker.FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE;
    private float customHeightOffset;
    private int anchorMode;
    private int renderMode;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FMImageMarker.FMImageMarkerOffsetMode getFMImageMarkerOffsetMode() {
        return offsetMode;
    }

    public float getCustomHeightOffset() {
        return customHeightOffset;
    }

    public int getAnchorMode() {
        return anchorMode;
    }

    public int getRenderMode() {
        return renderMode;
    }
}
