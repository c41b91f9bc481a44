/*
 * Computes where a HighLight guide tip sits relative to the rectangle of the highlighted view.
 */
package com.zenvolio.app.module.tips;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Places a guide tip above the highlighted view, centred on it, offset pixels higher.
 */
public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        // The left margin is the view's horizontal centre: left 100 and width 60 give 130.
        marginInfo.leftMargin = rectF.left + rectF.width() / 2;
        // The bottom margin lifts the tip past the view by its height plus the offset: 200 + 40 +
        // 10 = 250.
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
