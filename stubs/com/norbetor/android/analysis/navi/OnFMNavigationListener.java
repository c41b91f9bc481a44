// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): walk events.
package com.norbetor.android.analysis.navi;

public interface OnFMNavigationListener {

    void onWalking(FMNavigationInfo info);

    void onCrossGroupId(int lastGroupId, int currGroupId);

    void onComplete();
}
