// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the location marker.
package com.norbetor.android.map.marker;

public class FMLocationMarker extends FMNode {

    public long getFMNodeType() {
        return 131072L;
    }
}
