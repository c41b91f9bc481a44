package com.zenvolio.app.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;

import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

/**
 * Draws a cloud shape over a translucent circle inside a square of side viewHeight. Scale shrinks
 * the cloud and fades the backdrop and the bar together.
 */
public class CloudDrawable extends Drawable{ 

    private Paint mPaint, paint;
    private Path mPath;
    private RectF rectTop,rectLeft,rectRight,rectBox;
    private static final float RADIUS = DeviceUtils.dip2px( 10);
    private float radius;
    private int viewHeight = DeviceUtils.dip2px( 59.33f);
    private float startX,startY,strokeWidth = 3;
    private float textSize = DeviceUtils.dip2px( 14);
    private String unRead;
    private float scale = 1f;


    public CloudDrawable() {
        init();
    }


    private void init() {
        radius = RADIUS;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);

        mPath = new Path();
        drawPath();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // rectBox is built once from the scale-1 origin. setScale never moves it; only its alpha
        // changes in draw.
        rectBox = new RectF(startX+RADIUS*2-strokeWidth/2,startY+radius*4+strokeWidth,
                startX+RADIUS*2+strokeWidth/2,startY+radius*4.5f);
    }

    private void drawPath() {
        radius = RADIUS*scale;
        // At scale 1 this centres a cloud 4.5 radii tall. The (1-scale)*4*RADIUS term pushes a
        // smaller cloud down. For example, at scale 0.5 startY = (H - 2.25R + 2R)/2.
        startY = (viewHeight-radius*4.5f+(1-scale)*4*RADIUS)/2;
        // The cloud is 4 radii wide, so this centres it horizontally in the viewHeight square.
        startX = (viewHeight-radius*4)/2;
        mPath.reset();
        // When scale is 0 or below, the path stays empty and the rects keep their previous values.
        if(scale>0){
            rectTop = new RectF(radius + startX, startY + strokeWidth / 2, radius * 3 + startX,
                    startY + radius * 2 + strokeWidth / 2);
            rectLeft = new RectF(startX, startY + radius, startX + radius * 2, startY + radius * 3);
            rectRight = new RectF(startX + radius * 2, startY + radius, startX + radius * 4, startY + radius * 3);

            // Segment order builds the outline: top bump, left bump, a quad tail down to 4 radii
            // and back, then the right bump. arcTo joins each segment to the last point with a
            // line.
            mPath.arcTo(rectTop, 0, -180);
            mPath.arcTo(rectLeft, 270, -180);
            mPath.quadTo(startX + radius * 2, startY + radius * 3, startX + radius * 2, startY + radius * 4);
            mPath.quadTo(startX + radius * 2, startY + radius * 3, startX + radius * 3, startY + radius * 3);
            mPath.arcTo(rectRight, 90, -180);
        }
    }

    public void setUnRead(String unRead){
        this.unRead = unRead;
        invalidateSelf();
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        LogUtils.e(this.getClass().getSimpleName(),"scale:"+scale);
        if(scale>0){
            // Backdrop alpha follows scale: scale 1 gives 0x60 (96), scale 0.5 gives 48.
            mPaint.setColor(ColorUtils.setAlphaComponent( Color.parseColor("#000000"),(int)(scale*0x60)));
            canvas.drawCircle(viewHeight/2, viewHeight/2, (viewHeight/2), mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawPath(mPath, paint);
        }
        //绘制文字
        paint.setStyle(Paint.Style.FILL);
        // The bar is drawn even when scale is 0 or below. Its alpha is 255 at scale 1 and 0 at
        // scale 0.
        paint.setColor(ColorUtils.setAlphaComponent( Color.BLACK,(int)(0xff*scale)));
        canvas.drawRect(rectBox , paint);
        if (!TextUtils.isEmpty(unRead)) {
            paint.setColor(Color.parseColor("#F1C500"));
            // x centres the text using the rounded-up width. y is used as the baseline at the
            // vertical centre.
            canvas.drawText(unRead,(viewHeight - getTextWidth(paint,unRead))/2,viewHeight/2,paint);
        }
    }

    /**
     * Sums per-character widths, each rounded up, so the total can exceed measureText. Returns 0
     * for null or empty text.
     */
    static public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * The path is rebuilt before invalidating so the next draw uses the new geometry.
     */
    public void setScale(float scale){
        this.scale = scale;
        drawPath();
        invalidateSelf();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
