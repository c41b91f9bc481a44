// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a line across one or more floors.
package com.norbetor.android.map.marker;

import com.norbetor.android.analysis.navi.FMNaviLineMarker;
import com.norbetor.android.map.FMMap;

import java.util.ArrayList;

public class FMLineMarker extends FMNode {

    public enum FMLineType {
        FMLINE_NONE(0), FMLINE_FULL(1), FMLINE_DOTTED(2), FMLINE_TEXTURE_DEFAULT(3);

        private final int value;

        FMLineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FMLineMode {
        FMLINE_CIRCLE(0), FMLINE_PLANE(1);

        private final int value;

        FMLineMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FMLineDepthMode {
        FMLINE_DEPTH_LESS_PASS(0), FMLINE_DEPTH_ALWAYS_PASS(1);

        private final int value;

        FMLineDepthMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    protected FMMap map;
    protected ArrayList<FMNaviLineMarker.Across> acrosses = new ArrayList<FMNaviLineMarker.Across>();
    protected ArrayList<FMSegment> mDrawSegments;
    protected long[] mHandlesInGaodeMarker = new long[0];
    private ArrayList<FMSegment> segments;
    private int lineFillColor;
    private float lineWidth = 2f;
    private FMLineType lineType = FMLineType.FMLINE_FULL;
    private FMLineMode lineMode = FMLineMode.FMLINE_PLANE;
    private FMLineDepthMode depthMode = FMLineDepthMode.FMLINE_DEPTH_LESS_PASS;
    private String texture;

    public FMLineMarker(ArrayList<FMSegment> segments) {
        this.segments = segments;
        this.mDrawSegments = segments;
    }

    protected FMLineMarker(long mapHandle) {
        this(new ArrayList<FMSegment>());
    }

    public long getFMNodeType() {
        return 2L;
    }

    public void attach(FMMap map) {
        this.map = map;
    }

    public ArrayList<FMSegment> getSegments() {
        return segments;
    }

    protected ArrayList<FMSegment> getDrawSegments() {
        return mDrawSegments;
    }

    protected long[] getHandlesInGaodeMarker() {
        return mHandlesInGaodeMarker;
    }

    protected String getTexturePath() {
        return texture;
    }

    public void setLineFillColor(int color) {
        lineFillColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setLineType(FMLineType type) {
        lineType = type;
    }

    public void setLineMode(FMLineMode mode) {
        lineMode = mode;
    }

    public void setDepthMode(FMLineDepthMode mode) {
        depthMode = mode;
    }

    public void setTextureImageFromSdcard(String path) {
        texture = path;
    }

    public void setTextureImageFromAssets(String name) {
        texture = name;
    }

    public void setTextureImageFromRes(int resId) {
        texture = String.valueOf(resId);
    }
}
