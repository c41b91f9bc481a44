// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the layer of lines over all floors.
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

public class FMLineLayer extends FMLayer {

    private final FMMap map;

    public FMLineLayer(FMMap map) {
        super(0);
        this.map = map;
    }

    public void addMarker(FMLineMarker marker) {
        marker.attach(map);
        add(marker);
    }

    public void removeMarker(FMLineMarker marker) {
        remove(marker);
    }

    public ArrayList<FMLineMarker> getAll() {
        ArrayList<FMLineMarker> all = new ArrayList<FMLineMarker>();
        for (FMNode node : nodes) all.add((FMLineMarker) node);
        return all;
    }

    /** Removes the given lines and draws them again on the floors now shown. */
    public void deleteAndDrawLine(ArrayList<FMLineMarker> markers) {
        for (FMLineMarker m : markers) remove(m);
        for (FMLineMarker m : markers) add(m);
    }
}
