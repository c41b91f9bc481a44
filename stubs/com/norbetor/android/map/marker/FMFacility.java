// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a facility of a map.
package com.norbetor.android.map.marker;

public class FMFacility extends FMNode {

    public long getFMNodeType() {
        return 524288L;
    }
}
