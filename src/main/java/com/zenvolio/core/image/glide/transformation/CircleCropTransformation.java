/*
 * Glide transformation that hands every bitmap to TransformationUtils.circleCrop in this package,
 * passing the pool and the requested size through unchanged.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 裁剪为圆形
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    public CircleCropTransformation(BitmapPool pool) {
        super(pool);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys. Because it is a constant, every instance shares
        // one cache entry for a given image and size.
        return "CircleCropTransformation.zenvolio";
    }
}
