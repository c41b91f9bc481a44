package com.norbetor.android.map.event;

// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): animation start and end events.
public interface OnFMAnimationEvent {

    void onAnimationStart();

    void onAnimationEnd();
}
