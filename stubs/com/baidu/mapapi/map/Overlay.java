// Stand-in for the Baidu Map SDK (not served by a registry): something kept on the map and drawn over its background.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    abstract void draw(Canvas canvas, Projection projection);

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public int getZIndex() {
        return zIndex;
    }

    void changed() {
        if (map != null) map.invalidate();
    }
}
