/*
 * Drawable that draws a round-capped arc whose sweep is driven by a background thread. start()
 * launches ProgressThread, which steps the shared tempProgress and posts messages to mHandler. The
 * handler passes each value to setProgress, which converts it to degrees and invalidates, and
 * draw() renders the arc from progress. When the value passes 1, or stop() is called, the thread
 * shrinks tempProgress back to 0. Passing 1 also posts a message that fires the BackListener.
 * Builder gathers the sizes and colors for the package-private constructor.
 */
package com.zenvolio.app.module.map.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A progress drawable that displays an arc opening and closing.
 */
public class CircularProgressDrawable extends Drawable {

    private boolean isStop;
    /**
     * Fraction the background thread steps up and down; the handler copies it into progress
     * through setProgress.
     */
    private float tempProgress=0;
    protected int ringColor;
    protected int outlineColor;
    protected int centerColor;
    protected final int ringWidth;
    private final Paint paint;
    protected final RectF arcElements;
    private BackListener back;
    protected boolean indeterminate;
    protected float progress = 0;
    /**
     * Bound to the looper of the thread that creates the drawable, so setProgress and the
     * BackListener run there rather than on ProgressThread. What 1 carries the current
     * tempProgress into the arc; what 2 reports that the growth phase passed 1.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setProgress(tempProgress);
                    break;
                case 2:
                    if (back != null)
                        back.back();
                    break;
            }
        }
    };

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.ringWidth = ringWidth;
        arcElements = new RectF();
        indeterminate = false;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // The ring is inset dip2px(8.3f) from half the width. For example, width 200 and an inset
        // of 25 px give outerRadius 75, innerRadius 25 and left 27, so the arc box spans 27 to 177
        // horizontally.
        final float outerRadius = bounds.width() / 2 - DeviceUtils.dip2px(8.3f);

        // 设置半径
        final float innerRadius = bounds.width() / 2 - outerRadius;
        // 设置坐标
        final float left = innerRadius + 2;
        final float top = DeviceUtils.dip2px(3.1f);

        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        arcElements.set(left, top, left + outerRadius*2, top + outerRadius*2);

        paint.setColor(ringColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Indeterminate mode treats progress as a start angle and always sweeps 90 degrees;
        // otherwise the arc starts at 270 (twelve o'clock) and sweeps progress degrees clockwise.
        if (indeterminate) {
            canvas.drawArc(arcElements, progress, 90, false, paint);
        } else {
            canvas.drawArc(arcElements, 270, progress, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return 1 - paint.getAlpha();
    }

    /**
     * Determinate input is a fraction scaled to degrees, so 0.5 sweeps 180; indeterminate input is
     * used as an angle as is. invalidateSelf asks the host to call draw again.
     */
    public void setProgress(float progress) {
        if (indeterminate) {
            this.progress = progress;
        } else {
            this.progress = 360 * progress;
        }
        invalidateSelf();
    }

    /**
     * Resets only the drawn angle, clears the stop flag and spawns a new thread on each call.
     */
    public void start() {
        this.progress = 0;
        setStop(false);
        new ProgressThread().start();
    }

    /**
     * Only sets the flag; the running thread leaves its growth loop and then shrinks the arc back
     * to 0.
     */
    public void stop() {
        setStop(true);
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    private class ProgressThread extends Thread{
        @Override
        public void run() {
            // Growth phase: about every 10 ms tempProgress rises by 0.008, so from 0 it takes
            // roughly 126 steps to pass 1. The thread then stops itself and posts what 2 once.
            while(!isStop){
                if(tempProgress<=1){
                    tempProgress+=0.008f;
                    mHandler.sendEmptyMessage(1);
                }else {
                    isStop=true;
                    if(isStop){
                        mHandler.sendEmptyMessage(2);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Shrink phase, reached both after stop() and after growth passes 1: the value falls
            // by 0.05 per step and is clamped at 0, so from about 1.0 it takes about 20 steps.
            if(isStop){
                while(tempProgress>0){
                    tempProgress-=0.05f;
                    tempProgress=tempProgress>=0?tempProgress:0;
                    mHandler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class Builder {
        int ringWidth;
        int outlineColor;
        int ringColor;
        int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        /**
         * Fields that were never set stay 0 and are passed as 0.
         */
        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }

    public void setBack(BackListener back) {
        this.back = back;
    }

    /**
     * Called through mHandler when the growth phase passes 1.
     */
    public interface BackListener{
        void back();
    }
}
