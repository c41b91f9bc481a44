/*
 * Reads the default display's metrics through the window service: getWidth returns the width in
 * pixels, and getAndroiodScreenProperty only writes width, height, density, densityDpi and the
 * size in dp to the debug log under the tag h_bl.
 */
package com.zenvolio.app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class AndroiodScreenProperty {

    public static int getWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        return width;
    }


    public static void getAndroiodScreenProperty(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;

        Log.d("h_bl", "屏幕宽度（像素）：" + width);
        Log.d("h_bl", "屏幕高度（像素）：" + height);
        Log.d("h_bl", "屏幕密度（0.75 / 1.0 / 1.5）："+ density);
        Log.d("h_bl", "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);

        // Pixels are divided by density and truncated toward zero. For example, 1080 px at density
        // 3.0 gives 360 dp, and 1080 px at density 2.75 gives 392.7, which is logged as 392.
        int screenWidth = (int)(width/density) ;
        int screenHeight = (int)(height/density );
        Log.d("h_bl", "屏幕宽度（dp）：" +screenWidth);
        Log.d("h_bl", "屏幕高度（dp）：" + screenHeight);
    }
}
