// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): where a floor group stands and how opaque it is.
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMGroupStatus {

    public float alpha = 1f;
    public FMMapCoord position = new FMMapCoord(0, 0, 0);
}
