/*
 * Glide transformation that rounds selected corners of a bitmap by delegating to
 * TransformationUtils.roundedCorners, using the same radius on both axes. The constructors take
 * either a Context or a BitmapPool, matching the two BitmapTransformation superclass constructors.
 * Without a corner type, all four corners are rounded.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 指定四个角的裁剪圆角
 * 根据不同的路径裁剪矩形画布
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private int radiusX;
    private int radiusY;
    private TransformationUtils.CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius) {
        this(context, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius) {
        this(pool, radius, TransformationUtils.CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, TransformationUtils.CornerType cornerType) {
        super(context);

        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }

    public RoundedCornersTransformation(BitmapPool pool, int radius, TransformationUtils.CornerType cornerType) {
        super(pool);

        this.radiusX = radius;
        this.radiusY = radius;
        this.cornerType = cornerType;
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
                               int outHeight) {
        // The whole result, including pool reuse, comes from the shared helper, so this class
        // holds only its settings.
        return TransformationUtils.roundedCorners(pool, toTransform, outWidth, outHeight,
                radiusX, radiusY, cornerType);
    }

    @Override
    public String getId() {
        // Glide's cache key; it includes both radii and the corner type, so results with different
        // shapes are cached apart.
        return "RoundedCornersTransformation.zenvolio(radiusX=" + radiusX
                + "radiusY" + radiusY + ",cornerType=" + cornerType.name() + ")";
    }
}
