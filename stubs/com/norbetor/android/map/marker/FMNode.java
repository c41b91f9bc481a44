// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a node drawn on a layer.
package com.norbetor.android.map.marker;

public abstract class FMNode {

    protected int groupId;
    protected long layerHandle;

    public abstract long getFMNodeType();

    public long getLayerHandle() {
        return layerHandle;
    }

    public void setLayer(int groupId, long layerHandle) {
        this.groupId = groupId;
        this.layerHandle = layerHandle;
    }

    public int getGroupId() {
        return groupId;
    }
}
