// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a picked map coordinate.
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

public class FMPickMapCoordResult {

    public int groupId;
    public FMMapCoord mapCoord;
}
