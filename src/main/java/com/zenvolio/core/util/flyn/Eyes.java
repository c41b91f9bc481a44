/*
 * Turns the activity's status bar icons dark by trying, in order, a reflective call to a vendor
 * window method, a reflective edit of a vendor flag in the window layout params, and then the
 * platform light-status-bar flag on API 23 and up. Each step returns true on success, so a later
 * step runs only when the earlier ones fail.
 */
package com.zenvolio.core.util.flyn;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Eyes {

    public static boolean setStatusBarLightMode(Activity activity) {
        // Below API 19 nothing is tried; the two reflective helpers go first, so where either
        // succeeds the platform flag is never set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return false;
        else if (MIUISetStatusBarLightMode(activity, true))
            return true;
        else if (FlymeSetStatusBarLightMode(activity, true))
            return true;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces every existing visibility flag rather than adding to
            // them; the fullscreen-layout flag lets content draw behind the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            return true;
        }
        return false;
    }

    /**
     * 提供小米手机适配状态栏字体反色
     *
     * @return boolean
     */
    static boolean MIUISetStatusBarLightMode(Activity activity, boolean lightStatusBar) {
        // setExtraFlags is looked up on the runtime window class, so it exists only on builds that
        // add it; any lookup or invoke failure is caught, logged and yields false.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask, so only the dark-mode bit changes: passing the flag
            // as the value sets it and passing 0 clears it.
            extraFlagField.invoke(activity.getWindow(), lightStatusBar ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提供魅族手机适配状态栏字体反色的方法
     *
     * @param activity    activity
     * @param lightStatusBar true 时字体反黑色；false 时字体白色，默认
     * @return boolean
     */
    static boolean FlymeSetStatusBarLightMode(Activity activity, boolean lightStatusBar) {
        // On API 24 and up this always returns false, so the caller falls through to the platform
        // flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                boolean result = false;
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static and read with a null receiver, while meizuFlags
                // holds this window's current bitmask, which is edited and written back.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (lightStatusBar) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
