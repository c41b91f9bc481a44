package com.norbetor.android.map.event;

// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): floor switch events.
public interface OnFMSwitchGroupListener {

    void beforeGroupChanged();

    void afterGroupChanged();
}
