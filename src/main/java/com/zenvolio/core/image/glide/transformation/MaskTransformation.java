/*
 * Shapes an image with a drawable mask for Glide. The mask is drawn onto a bitmap the size of the
 * source, and then the source is drawn over it with SRC_IN. The source pixels survive only where
 * the mask has alpha, and they take on the mask's alpha.
 */
package com.zenvolio.core.image.glide.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 用一张遮罩图(可为.9图)裁剪图片的形状, 如聊天气泡
 */
public class MaskTransformation extends BitmapTransformation {

    /**
     * SRC_IN keeps the drawn source only where the destination already has alpha. Anti-aliasing
     * and bitmap filtering smooth the cut edges.
     */
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    static {
        PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private Context context;
    private int maskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        // The application context is kept, so the transformation does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source bitmap's own size, not outWidth and outHeight.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size and config is reused when one is free; otherwise a new
        // one is allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Alpha must be honoured so that areas outside the mask end up transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        if (mask != null) {
            mask.setBounds(0, 0, width, height);
            mask.draw(canvas);
        }
        canvas.drawBitmap(toTransform, 0, 0, PAINT);
        // Detaches the canvas from the result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public String getId() {
        // maskId is part of the id, so images cut with different masks get separate cache entries.
        return "MaskTransformation.zenvolio(maskId=" + maskId + ")";
    }
}
