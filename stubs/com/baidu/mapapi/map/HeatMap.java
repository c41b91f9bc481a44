// Stand-in for the Baidu Map SDK (not served by a registry): a heat layer the map holds until removed.
package com.baidu.mapapi.map;

public class HeatMap {

    BaiduMap map;

    public void removeHeatMap() {
        if (map != null) map.removeHeatMap(this);
        map = null;
    }
}
