/*
 * Draws three sine waves across the view and, while moving is set, animates them by advancing a
 * shared phase on every frame. onDraw schedules the next frame itself, so startMove only has to
 * trigger the first one and stopMove just lets the loop end after the current frame.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A strip of moving waves under the sign-in buttons; startMove sets it going, stopMove halts it.
 */
public class VisualizerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean moving;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.argb(160, 255, 255, 255));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 60dp of height, within what the parent's spec allows.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void startMove() {
        moving = true;
        postInvalidateOnAnimation();
    }

    public void stopMove() {
        moving = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        for (int wave = 0; wave < 3; wave++) {
            path.reset();
            // Each wave is lower than the one before: in a 120 px tall view middle is 60, giving
            // amplitudes 48, 33 and 18.
            float amplitude = middle * (0.8f - wave * 0.25f);
            for (int x = 0; x <= width; x += 4) {
                // Each wave spans 1.5 cycles across the width, sampled every 4 px, and is shifted
                // by its own index in radians so the three lines do not overlap.
                float y = (float) (middle + amplitude * Math.sin(2 * Math.PI * x / width * 1.5 + phase + wave));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        if (moving) {
            // The phase grows by 0.08 rad per frame only while moving, so a stopped view keeps its
            // last shape.
            phase += 0.08f;
            postInvalidateOnAnimation();
        }
    }
}
