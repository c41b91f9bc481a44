// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a layer of one floor group that holds nodes.
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

public class FMLayer {

    private static long nextHandle = 1;

    protected final int groupId;
    protected final long layerHandle;
    protected final ArrayList<FMNode> nodes = new ArrayList<FMNode>();
    private boolean visible = true;
    private OnFMNodeListener nodeListener;

    public FMLayer(int groupId) {
        this.groupId = groupId;
        synchronized (FMLayer.class) {
            layerHandle = nextHandle++;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public long getLayerHandle() {
        return layerHandle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setOnFMNodeListener(OnFMNodeListener listener) {
        nodeListener = listener;
    }

    public OnFMNodeListener getOnFMNodeListener() {
        return nodeListener;
    }

    protected void add(FMNode node) {
        node.setLayer(groupId, layerHandle);
        nodes.add(node);
    }

    protected void remove(FMNode node) {
        nodes.remove(node);
    }

    public void removeAll() {
        nodes.clear();
    }

    public boolean onGesture(FMGesture gesture, FMNode node, MotionEvent down, MotionEvent move,
            float distanceX, float distanceY, float focusX, float focusY) {
        if (nodeListener == null) return false;
        if (gesture == FMGesture.SINGLETAP) return nodeListener.onClick(node);
        if (gesture == FMGesture.LONGPRESS) return nodeListener.onLongPress(node);
        return false;
    }
}
