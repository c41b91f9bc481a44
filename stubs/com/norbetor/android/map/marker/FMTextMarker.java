// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a text marker.
package com.norbetor.android.map.marker;

public class FMTextMarker extends FMNode {

    public long getFMNodeType() {
        return 256L;
    }
}
