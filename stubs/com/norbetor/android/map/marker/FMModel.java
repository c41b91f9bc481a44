// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a model (shop, room) of a map.
package com.norbetor.android.map.marker;

import android.os.Bundle;

public class FMModel extends FMNode {

    private String fid;
    private Bundle bundle;
    private int color;

    public FMModel(String fid) {
        this.fid = fid;
    }

    public long getFMNodeType() {
        return 16L;
    }

    public String getFID() {
        return fid;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
