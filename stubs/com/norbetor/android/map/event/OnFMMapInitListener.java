// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): map open events.
package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMapUpgradeInfo;

public interface OnFMMapInitListener {

    void onMapInitSuccess(String path);

    void onMapInitFailure(String path, int code);

    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}
