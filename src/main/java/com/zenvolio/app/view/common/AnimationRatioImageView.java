/*
 * Draws an image clipped to a rounded rectangle with an optional stroked border, and scales it on
 * press. onDraw clips before the image is painted, then strokes the border on top with the same
 * radii.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners (radii rx, ry) and an optional border, that shrinks a little while
 * pressed.
 */
public class AnimationRatioImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * rx and ry stay 0 until set, which skips the clip and leaves square corners.
     */
    private float rx;
    private float ry;
    private int borderWidth;

    public AnimationRatioImageView(Context context) {
        this(context, null);
    }

    public AnimationRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRx(float rx) {
        this.rx = rx;
        invalidate();
    }

    public void setRy(float ry) {
        this.ry = ry;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Each change of pressed state starts a 100 ms animation to 96% scale or back to full
        // size.
        float scale = pressed ? 0.96f : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(100).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect is set again on every draw because the border step below shrinks it in place.
        rect.set(0, 0, getWidth(), getHeight());
        if (rx > 0 || ry > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, rx, ry, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view: a width of 4 insets the rect by 2 on each side.
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, rx, ry, borderPaint);
        }
    }
}
