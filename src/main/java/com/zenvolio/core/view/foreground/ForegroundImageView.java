/*
 * Adds one foreground drawable, painted over the image after the normal draw. setForeground hooks
 * the drawable into this view's callback and state, and verifyDrawable lets its invalidations
 * through. drawableStateChanged keeps states such as pressed in sync.
 */
package com.zenvolio.core.view.foreground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可在图片上叠加一层前景（如按下效果）的图片
 */
public class ForegroundImageView extends ImageView {
    private Drawable foreground;

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again does nothing, so its callback and state are not reset.
        if (foreground == drawable) return;
        if (foreground != null) {
            // Detaching the old drawable stops it from invalidating or animating this view after
            // it is replaced.
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            // Copies the current state now; later changes arrive through drawableStateChanged.
            if (drawable.isStateful()) drawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (foreground != null) {
            // Bounds are reset on every draw, so the foreground covers the whole view even after a
            // resize.
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
