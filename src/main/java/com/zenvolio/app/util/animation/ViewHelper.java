/*
 * Static pass-throughs that set a view's alpha or X or Y translation directly on the given view,
 * with no animation and no null check.
 */
package com.zenvolio.app.util.animation;

import android.view.View;

public class ViewHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
