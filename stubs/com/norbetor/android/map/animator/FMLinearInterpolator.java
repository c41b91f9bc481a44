// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a linear curve.
package com.norbetor.android.map.animator;

public class FMLinearInterpolator implements FMInterpolator {

    public float getInterpolation(float input) {
        return input;
    }
}
