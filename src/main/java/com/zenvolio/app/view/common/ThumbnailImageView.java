/*
 * Darkens an image while it is pressed by setting a black colour filter, and clears the filter on
 * release.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A banner or thumbnail image that darkens while pressed.
 */
public class ThumbnailImageView extends ImageView {

    public ThumbnailImageView(Context context) {
        this(context, null);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // Alpha 60 of 255 is about 24% black; SRC_ATOP tints only where the image has pixels,
            // leaving transparent areas clear.
            setColorFilter(Color.argb(60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
