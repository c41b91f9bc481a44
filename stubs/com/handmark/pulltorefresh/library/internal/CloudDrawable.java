// Stand-in for the cloud header drawable of the handmark PullToRefresh library build the code uses
// (not served by a registry): three white circles, scaled by the pull, centred in a square.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CloudDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewHeight;
    private float scale = 1f;

    public CloudDrawable(Context context) {
        paint.setColor(Color.WHITE);
        viewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        invalidateSelf();
    }

    public void setScale(float scale) {
        this.scale = Math.max(0f, Math.min(1f, scale));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float r = viewHeight / 9f * scale;
        float c = viewHeight / 2f;
        canvas.drawCircle(c - r, c + r / 2, r, paint);
        canvas.drawCircle(c, c - r / 2, r * 1.3f, paint);
        canvas.drawCircle(c + r, c + r / 2, r, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return viewHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return viewHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
