// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a decelerating curve.
package com.norbetor.android.map.animator;

public class FMDecelerateInterpolator implements FMInterpolator {

    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
