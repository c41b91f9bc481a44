// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a map event listener (the renderer that raises it is not present).
package com.norbetor.android.map.event;

public interface OnFMCompassListener {
}
