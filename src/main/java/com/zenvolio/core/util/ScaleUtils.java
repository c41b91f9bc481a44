/*
 * Converts between dp and px using the density of the given context, rounding to the nearest
 * integer in both directions.
 */
package com.zenvolio.core.util;

import android.content.Context;

public class ScaleUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 3, 40 px gives 13.33 + 0.5 = 13.83, so 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
