/*
 * Share of the view's height that is unclipped, truncated: 300 of 400 pixels visible gives 75, and
 * zero height gives 0.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * 视图在屏幕上可见的百分比
 */
class VisibilityPercents {

    static int of(View view, Rect rect) {
        if (view == null || view.getHeight() == 0 || !view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
