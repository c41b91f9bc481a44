// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): an image marker.
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMImageMarker extends FMNode {

    public enum FMImageMarkerOffsetMode {
        FMNODE_MODEL_ABOVE, FMNODE_FLOOR_ABOVE, FMNODE_CUSTOM_HEIGHT
    }

    private FMMapCoord position;
    private Bitmap bitmap;
    private int width, height, anchorMode, renderMode;
    private float customOffsetHeight;
    private FMImageMarkerOffsetMode offsetMode = FMImageMarkerOffsetMode.FMNODE_MODEL_ABOVE;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }

    public long getFMNodeType() {
        return 32768L;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public void updatePosition(FMMapCoord position) {
        this.position = position;
    }

    public void setMarkerWidth(int width) {
        this.width = width;
    }

    public void setMarkerHeight(int height) {
        this.height = height;
    }

    public void setFMImageMarkerOffsetMode(FMImageMarkerOffsetMode mode) {
        this.offsetMode = mode;
    }

    public void setCustomOffsetHeight(float height) {
        this.customOffsetHeight = height;
    }

    public void setAnchorMode(int mode) {
        this.anchorMode = mode;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }
}
