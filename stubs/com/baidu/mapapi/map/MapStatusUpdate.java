// Stand-in for the Baidu Map SDK (not served by a registry): a change of the map status, applied against the view size.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus current, int width, int height);
}
