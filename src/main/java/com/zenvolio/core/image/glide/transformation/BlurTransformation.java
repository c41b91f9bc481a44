/*
 * Glide transformation that scales a source bitmap to cover the requested size, tints it with an
 * optional color and blurs it through ImageBlurUtils. The constructor splits any radius above 25
 * into a radius of 25 plus a sampling factor. That factor shrinks the bitmap before blurring, so a
 * stronger blur comes from blurring a smaller image at the capped radius.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.FloatRange;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvolio.core.util.ImageBlurUtils;

public class BlurTransformation extends BitmapTransformation {

    private float mRadius;

    private Context mContext;

    /**
     * Above 1 only when the requested radius exceeded 25; a value of 1 means no extra downscale.
     */
    private float mSampling = 1f;

    /**
     * Color 0 is fully transparent, so with SRC_ATOP the default tint leaves the pixels unchanged.
     */
    private int mColor = 0;

    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius, int color) {
        super(context);
        mContext = context;
        // Example: radius 50 gives mSampling 2 and mRadius 25, while radius 10 keeps mRadius 10
        // and mSampling 1.
        if (radius > 25f) {
            mSampling = radius / 25f;
            mRadius = 25f;
        } else {
            this.mRadius = radius;
        }
        mColor = color;
    }

    public BlurTransformation(Context context, @FloatRange(from = 0.0) float radius) {
        this(context, radius, 0);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Both branches scale, tint and blur the same way; they differ only in dividing the cover
        // scale by mSampling.
        boolean shouldScaleDown = mSampling > 1f;
        if (shouldScaleDown) {
            int width = source.getWidth();
            int height = source.getHeight();
            // The larger ratio makes the image cover both target sides, then the sampling factor
            // shrinks it; for example, a 200x100 source into 100x100 with sampling 2 gives scale
            // max(0.5, 1) / 2 = 0.5, so 100x50.
            float scaleV = Math.max((float) outWidth / (float) width, (float) outHeight / (float) height) / mSampling;
            int scaledWidth = (int) (width * scaleV);
            int scaledHeight = (int) (height * scaleV);
            // A pooled bitmap of matching size and config is reused; otherwise a new one is
            // allocated.
            Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            // Scaling the canvas lets the source be drawn at 0,0 in its own coordinates and land
            // resized to scaledWidth by scaledHeight.
            canvas.scale(scaleV, scaleV);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // SRC_ATOP paints mColor over the source only where the source has alpha, so the
            // image's shape is kept.
            ColorFilter colorFilter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(source, 0, 0, paint);
            int radius = (int) mRadius;
            return ImageBlurUtils.doBlur(bitmap, radius, true);
        } else {
            int width = source.getWidth();
            int height = source.getHeight();
            // Without sampling this is a pure cover scale: a 200x100 source into 100x100 gives
            // max(0.5, 1) = 1, so the bitmap stays 200x100.
            float scaleV = Math.max((float) outWidth / (float) width, (float) outHeight / (float) height);
            int scaledWidth = (int) (width * scaleV);
            int scaledHeight = (int) (height * scaleV);
            Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scaleV, scaleV);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            ColorFilter colorFilter = new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(source, 0, 0, paint);
            return ImageBlurUtils.doBlur(bitmap, (int) mRadius, true);
        }
    }

    @Override
    public String getId() {
        // Glide caches transformed results by this id, so it changes with the capped radius and
        // the tint color.
        StringBuilder sb = new StringBuilder();
        sb.append("com.example.glide.BlurTransformation-").append(mRadius).append("-").append(mColor);
        return sb.toString();
    }

}
