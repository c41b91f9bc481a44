// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): a map upgrade offer.
package com.norbetor.android.map;

public class FMMapUpgradeInfo {

    public boolean needUpgrade;
    public String mapId;
    public int version;

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public String getMapId() {
        return mapId;
    }

    public int getVersion() {
        return version;
    }
}
