// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the compass drawn on the map.
package com.norbetor.android.map;

class FMCompass {

    final long mHandle;

    FMCompass(long handle) {
        mHandle = handle;
    }
}
