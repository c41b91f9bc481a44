// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the result of a map data version check.
package com.norbetor.android.map.event;

public interface OnFMMapDataVersionCheckListener {

    void onMapDataCheck(int res, int newVersion);
}
