/*
 * A thin recording bar that draws a secondary segment, a primary segment after it, and a small
 * indicator at the progress point. While progress is 0, it instead blinks the indicator at the
 * left edge, toggling between lit and dark every 300 ms through a self-reposting runnable.
 * indicatorStatus is the shared state: setProgress switches between blinking and drawing bars,
 * onDraw reads it, and visibility changes stop or restart the blink.
 */
package com.zenvolio.core.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VideoRecordProgressBar extends View {

    /**
     * onDraw divides by this value to scale progress to the view width.
     */
    private int max = 100;
    private int progress;
    private int secondaryProgress;
    private Paint progressPaint;
    private Paint secondaryProgressPaint;

    /**
     * Indicator width in pixels, 0.67 dp by default.
     */
    private int indicatorWidth;

    private Paint indicatorPaint;
    /**
     * DARK and LIGHT are the blink phases, drawing nothing or only the indicator; IDLE draws the
     * bars.
     */
    private IndicatorStatus indicatorStatus = IndicatorStatus.DARK;
    private Context context;
    /**
     * Holds the running loop, which reposts whatever this field holds, so the old runnable is
     * removed before a new one is assigned.
     */
    private FlashRunnable flashRunnable;

    public VideoRecordProgressBar(Context context) {
        super(context);
        init(context);
    }

    public VideoRecordProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoRecordProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        progressPaint = new Paint();
        secondaryProgressPaint = new Paint();
        indicatorPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#07a2db"));

        secondaryProgressPaint.setStyle(Paint.Style.FILL);
        secondaryProgressPaint.setColor(Color.parseColor("#4ed7ff"));

        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(Color.parseColor("#5fd6f9"));

        indicatorWidth = dip2px(0.67f);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    public void setSecondaryProgressColor(int color) {
        secondaryProgressPaint.setColor(color);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    /**
     * Negative values are ignored. Any non-zero value stops the blink and draws the bars; 0
     * restarts the blink from the dark phase.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        this.progress = progress;
        if (this.progress != 0) {
            removeCallbacks(flashRunnable);
            indicatorStatus = IndicatorStatus.IDLE;
            invalidate();
        } else {
            removeCallbacks(flashRunnable);
            indicatorStatus = IndicatorStatus.DARK;
            flashRunnable = new FlashRunnable();
            post(flashRunnable);
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress < 0) {
            return;
        }
        this.secondaryProgress = secondaryProgress;
        // Re-applies the current progress so the state and redraw follow; with progress 0, this
        // restarts the blink.
        setProgress(this.progress);
    }

    public int getProgress() {
        return progress;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorStatus == IndicatorStatus.LIGHT) {
            canvas.drawRect(0, 0, indicatorWidth, getMeasuredHeight(), indicatorPaint);
        }

        if (indicatorStatus == IndicatorStatus.IDLE) {
            // Positions are scaled to the view width with integer maths; the secondary one is
            // widened to float only after the division. Example: max 100, width 500, progress 40
            // and secondary 20 draw secondary 0..100, primary 100..200 and the indicator from 200.
            int progressPosition = progress * getMeasuredWidth() / max;
            float secondaryProgressPosition = secondaryProgress * getMeasuredWidth() / max;
            canvas.drawRect(0, 0, secondaryProgressPosition, getMeasuredHeight(), secondaryProgressPaint);
            canvas.drawRect(secondaryProgressPosition, 0, progressPosition, getMeasuredHeight(), progressPaint);
            canvas.drawRect(progressPosition, 0, progressPosition + indicatorWidth, getMeasuredHeight(), indicatorPaint);
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // While blinking, the loop stops when the window is hidden and restarts when it becomes
        // visible again; in IDLE nothing runs.
        if (indicatorStatus != IndicatorStatus.IDLE) {
            if (visibility == View.VISIBLE) {
                removeCallbacks(flashRunnable);
                flashRunnable = new FlashRunnable();
                post(flashRunnable);
            } else {
                removeCallbacks(flashRunnable);
            }
        }
    }

    private enum IndicatorStatus {
        LIGHT, DARK, IDLE
    }

    private class FlashRunnable implements Runnable {

        @Override
        public void run() {
            // Requests layout, flips the phase, and reposts itself 300 ms later through the
            // flashRunnable field.
            synchronized (VideoRecordProgressBar.this) {
                requestLayout();
                if (indicatorStatus == IndicatorStatus.LIGHT) {
                    indicatorStatus = IndicatorStatus.DARK;
                } else {
                    indicatorStatus = IndicatorStatus.LIGHT;
                }
                postDelayed(flashRunnable, 300);
            }
        }
    }

    private int dip2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 3, 0.67 dp gives 2.51 and so 2 px.
        return (int) (dp * scale + 0.5f);
    }
}
