/*
 * Converts dp to pixels and reads the screen size and an estimated status bar height from display
 * metrics. It uses the application context except where a Context is passed in.
 */
package com.zenvolio.app.util.common;

import android.content.Context;
import android.view.WindowManager;

import com.zenvolio.app.app.AppApplication;

public class DeviceUtils {

  private static int[] deviceWidthHeight = new int[2];

  public static int dip2px(float dpValue) {
    final float scale = AppApplication.getContext().getResources().getDisplayMetrics().density;
    // Adding ±0.5 before the int cast rounds half away from zero, and any non-zero result under
    // one pixel is forced to ±1. For example, 0.3 dp at density 1.5 gives 0.95, returned as 1, and
    // 10 dp gives 15.5, returned as 15.
    float tmp = dpValue * scale + (dpValue > 0? 0.5f: (dpValue < 0? -0.5f: 0.0f));
    if(tmp > 0 && tmp < 1.0f){
      tmp = 1.0f;
    }else if(tmp < 0 && tmp > -1.f){
      tmp = -1.0f;
    }
    return (int)tmp;
  }

  /**
   * 获取屏幕宽度
   */
  public static int getScreenWidth() {
    return AppApplication.getContext().getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * 获取屏幕高度
   */
  public static int getScreenHeight() {
    return AppApplication.getContext().getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * 获取WindowManager
   */
  public static WindowManager getWindowManager(Context context) {
    return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  /**
   * 状态栏高度
   */
  public static double getStatusBarHeight(Context con) {
    // This is a fixed 25 dp converted and rounded up, not a measured value. Density 2.75 gives
    // 69.0.
    return Math.ceil(con.getResources().getDisplayMetrics().density * 25.0f);
  }

}
