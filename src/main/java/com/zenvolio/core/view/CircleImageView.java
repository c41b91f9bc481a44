/*
 * Draws the image clipped to the largest circle centered in the view, then an optional ring and a
 * corner badge on top. The setters only store state and invalidate, and onDraw reads all of it on
 * every frame, so the settings may be changed in any order.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），可带描边和右下角的小图标（如性别）
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private Drawable rightBottomDrawable;
    private boolean bigRightBottom;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        // CENTER_CROP fills the bounds before clipping, so the circle has no empty margins.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        // Kept apart from the paint so that onDraw can test it and inset the ring by half the
        // stroke.
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 右下角图标，透明色等空图片即不显示
     */
    public void setDrawableRightBottomResource(int resId) {
        setDrawableRightBottomResource(resId, false);
    }

    /**
     * @param big 图标占头像的 1/3（否则 1/4）
     */
    public void setDrawableRightBottomResource(int resId, boolean big) {
        // Resource id 0 clears the badge, and onDraw then skips it.
        rightBottomDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        bigRightBottom = big;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-dimension keeps the circle inside the view: a 200 x 100 view gives
        // center (100, 50) and radius 50.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring before the ring and badge are drawn keeps them out of the clip, so the badge
        // can sit in the corner outside the circle.
        canvas.restore();
        if (borderWidth > 0) {
            // Insetting by half the stroke keeps the whole ring inside the clip circle: radius 50
            // with width 4 strokes a circle of radius 48, covering 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        if (rightBottomDrawable != null) {
            // The badge side is a third or a quarter of the shorter side: 120 px gives 40 or 30.
            // It is anchored to the view's bottom-right corner, not to the circle.
            int size = (int) (Math.min(getWidth(), getHeight()) / (bigRightBottom ? 3f : 4f));
            rightBottomDrawable.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
            rightBottomDrawable.draw(canvas);
        }
    }
}
