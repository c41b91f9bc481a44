// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): device metrics, filled by FMMapSDK.init.
package com.norbetor.android;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class FMDevice {

    public static DisplayMetrics sDisplayMetrics;

    public static float getDeviceDensity() {
        return sDisplayMetrics != null ? sDisplayMetrics.density : 1f;
    }

    public static int getDeviceWidth() {
        return sDisplayMetrics != null ? sDisplayMetrics.widthPixels : 0;
    }

    public static int getDeviceHeight() {
        return sDisplayMetrics != null ? sDisplayMetrics.heightPixels : 0;
    }

    public static float applyDimension(int unit, float value) {
        DisplayMetrics dm = sDisplayMetrics != null ? sDisplayMetrics : new DisplayMetrics();
        if (sDisplayMetrics == null) dm.setToDefaults();
        return TypedValue.applyDimension(unit, value, dm);
    }
}
