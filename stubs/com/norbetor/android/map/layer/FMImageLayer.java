// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a layer of image markers.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMImageMarker;

public class FMImageLayer extends FMLayer {

    public FMImageLayer(int groupId) {
        super(groupId);
    }

    public void addMarker(FMImageMarker marker) {
        add(marker);
    }

    public void removeMarker(FMImageMarker marker) {
        remove(marker);
    }
}
