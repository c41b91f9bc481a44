// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): taps on the nodes of a layer.
package com.norbetor.android.map.event;

import com.norbetor.android.map.marker.FMNode;

public interface OnFMNodeListener {

    boolean onClick(FMNode node);

    boolean onLongPress(FMNode node);
}
