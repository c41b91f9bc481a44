// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): an animation curve.
package com.norbetor.android.map.animator;

public interface FMInterpolator {

    float getInterpolation(float input);
}
