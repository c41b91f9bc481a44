package com.norbetor.android.map.animator;

// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): an animation curve.
public interface FMInterpolator {

    float getInterpolation(float input);
}
