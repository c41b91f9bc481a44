/*
 * Supplies a rounded outline sized from the view's current width and height at each call, so the
 * rounding follows size changes. It needs API 21, where ViewOutlineProvider exists.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓, 配合 setClipToOutline 把视频画面裁成圆角
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
