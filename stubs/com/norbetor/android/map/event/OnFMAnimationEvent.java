// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): animation start and end events.
package com.norbetor.android.map.event;

public interface OnFMAnimationEvent {

    void onAnimationStart();

    void onAnimationEnd();
}
