// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): floor switch events.
package com.norbetor.android.map.event;

public interface OnFMSwitchGroupListener {

    void beforeGroupChanged();

    void afterGroupChanged();
}
