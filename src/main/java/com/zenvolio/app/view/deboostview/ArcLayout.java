/*
 * Clips everything its children draw to a path rebuilt on each dispatchDraw from the stored scale.
 */
package com.zenvolio.app.view.deboostview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel whose top edge bulges upwards in an arc. setRadius takes the collapse scale (0 open,
 * 1 collapsed): the arc flattens as the panel collapses.
 */
public class ArcLayout extends FrameLayout {

    private final Path path = new Path();
    private float scale;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setRadius(float scale) {
        // Clamps out-of-range input, so 1.3 acts as 1 and -0.2 as 0.
        this.scale = Math.max(0f, Math.min(1f, scale));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        // The curve's peak always reaches y = 0 while its ends drop by arcHeight: height 400 at
        // scale 0 puts the ends at 100 and the control point at -100; scale 1 gives a flat top.
        float arcHeight = getHeight() / 4f * (1 - scale);
        path.reset();
        path.moveTo(0, arcHeight);
        path.quadTo(width / 2f, -arcHeight, width, arcHeight);
        path.lineTo(width, getHeight());
        path.lineTo(0, getHeight());
        path.close();
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
