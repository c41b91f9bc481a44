// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): map change events.
package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMap;

public interface OnFMMapChangeListener {

    void onMapChange(FMMap map);
}
