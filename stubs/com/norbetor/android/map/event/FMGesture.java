// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the gestures the map hands to its layers.
package com.norbetor.android.map.event;

public enum FMGesture {
    SINGLETAP, DOUBLETAP, LONGPRESS, SCROLL
}
