// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): how a route line is drawn. Texture source: 0 sdcard, 1 assets, 2 res.
package com.norbetor.android.analysis.navi;

import android.graphics.Color;

import com.norbetor.android.map.marker.FMLineMarker;

/**
 * Route-line settings with fixed defaults: plane mode, default texture type, less-pass depth, and
 * a track picture taken from assets. Only the fill colour and the width can be set.
 */
public class FMLineOption {

    private int lineFillColor = Color.parseColor("#33cc61");
    private float lineWidth = 2f;
    private FMLineMarker.FMLineMode lineMode = FMLineMarker.FMLineMode.FMLINE_PLANE;
    private FMLineMarker.FMLineType lineType = FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT;
    private FMLineMarker.FMLineDepthMode depthMode = FMLineMarker.FMLineDepthMode.FMLINE_DEPTH_LESS_PASS;
    private int textureSource = 1;
    private String textureName = "pic/line_track.png";

    public int getLineFillColor() {
        return lineFillColor;
    }

    public void setLineFillColor(int color) {
        lineFillColor = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public FMLineMarker.FMLineMode getLineMode() {
        return lineMode;
    }

    public FMLineMarker.FMLineType getLineType() {
        return lineType;
    }

    public FMLineMarker.FMLineDepthMode getDepthMode() {
        return depthMode;
    }

    public int getTextureSource() {
        return textureSource;
    }

    public String getTextureName() {
        return textureName;
    }
}
