/*
 * Converts between dp and px and reports screen size from the application's DisplayMetrics.
 * getDeviceInfo is the exception: it reads the given activity's display instead.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zenvolio.core.BaseApplication;

/**
 * 屏幕尺寸与单位换算，使用应用的显示参数
 */
public class DeviceUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 1.3 dp at density 2 gives 2.6
        // + 0.5 = 3.1, so 3 px.
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(float pxValue) {
        // Unlike ScaleUtils.px2dip, this result is not rounded.
        return pxValue / getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * @return [0] 屏幕宽度, [1] 屏幕高度
     */
    public static int[] getDeviceInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
