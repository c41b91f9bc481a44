/*
 * Static helpers that crop a bitmap into a circle or into a rectangle with selected rounded
 * corners. Each operation center-crops the input to cover the output and converts it to ARGB_8888
 * when needed. It then draws the mask shape into a pooled or new output bitmap and draws the image
 * over it with an SRC_IN paint, so only the shape's pixels keep the image. Drawing happens under a
 * shared lock that is a real ReentrantLock on one device model at API 22 and does nothing
 * elsewhere. Temporary ARGB copies go back to the pool afterwards.
 */
package com.zenvolio.core.image.glide.transformation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TransformationUtils {


    /**
     * Selects which corners roundedCorners keeps round; each value maps to a mask rectangle that
     * pushes the other corners outside the bitmap.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT,
    }

    /**
     * Fill paint for the mask shape; only its alpha matters to the SRC_IN draw that follows.
     */
    private static final Paint SHAPE_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Evaluated once at class load, so the lock choice is fixed for the whole process.
     */
    private static final Lock BITMAP_DRAWABLE_LOCK =
            "XT1097".equals(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
                    ? new ReentrantLock() : new NoLock();

    private static final Paint MASK_BITMAP_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG
            | Paint.ANTI_ALIAS_FLAG);

    private static final Paint BLACK_WHITE_BITMAP_PAINT;

    static {
        // SRC_IN keeps source pixels only where the destination already has alpha, that is, inside
        // the shape drawn first.
        MASK_BITMAP_PAINT.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        // 去色（灰度）画笔
        BLACK_WHITE_BITMAP_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        BLACK_WHITE_BITMAP_PAINT.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    private static void clear(Canvas canvas) {
        // Detaches the output bitmap from the canvas once drawing has ended.
        canvas.setBitmap(null);
    }

    private static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool,
                                             @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = Bitmap.Config.ARGB_8888;
        // An ARGB_8888 input is returned as is, so callers compare the result with the original
        // before putting it into the pool.
        if (Bitmap.Config.ARGB_8888.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        // Other configs are redrawn onto an ARGB_8888 bitmap of the same size so transparency
        // survives the mask draw.
        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        if (argbBitmap == null) {
            argbBitmap = Bitmap.createBitmap(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(),
                    safeConfig);
        }
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(maybeAlphaSafe, 0 /*left*/, 0 /*top*/, null /*paint*/);
        return argbBitmap;
    }

    /**
     * 对图片进行圆形裁剪处理
     *
     * @param pool        getBitmapPool()
     * @param inBitmap    要转换的图片
     * @param outWidth    输出图片的宽
     * @param outHeight   输出图片的高
     * @return 圆形图片 (<code>Config.ARGB_8888</code>)
     */
    @SuppressLint("LongLogTag")
    public static Bitmap circleCrop(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int outWidth, int outHeight) {
        // The circle fits the shorter output side. Example: output 200x100 and input 400x200 give
        // size 100, r 50 and scale max(0.25, 0.5) = 0.5, so the image becomes 200x100 at left -50,
        // top 0 and its middle 100 columns fill the circle.
        final int size = Math.min(outWidth, outHeight);
        final float r = size / 2f;

        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();

        float scaleV = Math.max(size / (float) width, size / (float) height);

        float scaledWidth = scaleV * width;
        float scaledHeight = scaleV * height;
        float left = (size - scaledWidth) / 2;
        float top = (size - scaledHeight) / 2;

        final RectF rect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // for alpha for png
        Bitmap alphaSafeBitmap = getAlphaSafeBitmap(pool, inBitmap);

        // 表示设置图片的属性
        Bitmap outBitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        // Lock and unlock are paired in try/finally, so an exception while drawing never leaves
        // the lock held.
        BITMAP_DRAWABLE_LOCK.lock();
        try {
            // canvas
            Canvas canvas = new Canvas(outBitmap);
            // 画圆形
            canvas.drawCircle(r, r, r, SHAPE_PAINT);

            //在画布上画图，rect表示裁剪的边界
            canvas.drawBitmap(alphaSafeBitmap, null, rect, MASK_BITMAP_PAINT);
            clear(canvas);
        } finally {
            BITMAP_DRAWABLE_LOCK.unlock();
        }

        // Only a temporary ARGB copy goes back to the pool; the caller's input bitmap is left
        // alone.
        if (!alphaSafeBitmap.equals(inBitmap)) {
            pool.put(alphaSafeBitmap);
        }
        return outBitmap;
    }

    /**
     * 对图片进行圆角矩形裁剪处理
     *
     * @param pool      getBitmapPool()
     * @param inBitmap  要转换的图片
     * @param outWidth  输出图片的宽
     * @param outHeight 输出图片的高
     * @param radiusX   圆角半径x
     * @param radiusY   圆角半径y
     * @param cornerType 圆角类型
     * @return 圆角矩形图片
     */
    public static Bitmap roundedCorners(@NonNull BitmapPool pool, @NonNull Bitmap inBitmap, int outWidth, int outHeight, int radiusX, int radiusY, CornerType cornerType) {
        // 输入图片的宽高
        int sourceWidth = inBitmap.getWidth();
        int sourceHeight = inBitmap.getHeight();
        // Same cover-and-center crop as circleCrop, but over the full output rectangle instead of
        // a square.
        float scaleV = Math.max(outWidth / (float) sourceWidth, outHeight / (float) sourceHeight);

        //居中裁剪矩形图片 并且适配控件
        float scaledWidth = scaleV * sourceWidth;
        float scaledHeight = scaleV * sourceHeight;
        float left = (outWidth - scaledWidth) / 2;
        float top = (outHeight - scaledHeight) / 2;

        final RectF rect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // for alpha for png
        Bitmap alphaSafeBitmap = getAlphaSafeBitmap(pool, inBitmap);

        // 表示设置图片的属性
        Bitmap outBitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        RectF rectF = null;
        switch (cornerType){
            // Corners meant to stay square are pushed outside the bitmap by extending the
            // rectangle by the radius on that side. Example: 100x100 with radius 10 and TOP_LEFT
            // gives 0,0,110,110, so only the top-left arc lies inside the canvas.
            case ALL:
                rectF = new RectF(0, 0, outBitmap.getWidth(), outBitmap.getHeight());
                break;
            case TOP_LEFT:
                rectF = new RectF(0, 0, outBitmap.getWidth()+radiusX, outBitmap.getHeight()+radiusY);
                break;
            case TOP_RIGHT:
                rectF = new RectF(-radiusX, 0, outBitmap.getWidth(), outBitmap.getHeight()+radiusY);
                break;
            case BOTTOM_LEFT:
                rectF = new RectF(0, -radiusY, outBitmap.getWidth()+radiusX, outBitmap.getHeight());
                break;
            case BOTTOM_RIGHT:
                rectF = new RectF(-radiusX, -radiusY, outBitmap.getWidth(), outBitmap.getHeight());
                break;
            case TOP:
                rectF = new RectF(0,0,outBitmap.getWidth(), outBitmap.getHeight()+radiusY);
                break;
            case BOTTOM:
                rectF = new RectF(0,-radiusY, outBitmap.getWidth(), outBitmap.getHeight());
                break;
            case LEFT:
                rectF = new RectF(0,0, outBitmap.getWidth() + radiusX, outBitmap.getHeight());
                break;
            case RIGHT:
                rectF = new RectF(-radiusX,0,outBitmap.getWidth(), outBitmap.getHeight());
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                // Only a strip 2*radiusY tall is drawn here, pushed out on the right, so only its
                // top-left corner is rounded; the second rectangle drawn below fills the rest.
                rectF = new RectF(0,0,outBitmap.getWidth()+radiusX, radiusY*2);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                rectF = new RectF(-radiusX,0,outBitmap.getWidth(), radiusY*2);
                break;
            default:
                rectF = new RectF(-radiusX,-radiusY, outBitmap.getWidth(), outBitmap.getHeight());
                break;
        }

        BITMAP_DRAWABLE_LOCK.lock();
        try {
            // canvas
            Canvas canvas = new Canvas(outBitmap);
            // 画圆角矩形
            canvas.drawRoundRect(rectF, radiusX, radiusY, SHAPE_PAINT);
            // For DIAGONAL_FROM_TOP_LEFT, a rectangle starting at y = radiusY and pushed out on
            // the left covers the strip's lower-left arc and leaves only the bottom-right corner
            // rounded. DIAGONAL_FROM_TOP_RIGHT mirrors this for the top-right and bottom-left
            // corners.
            switch (cornerType){
                case DIAGONAL_FROM_TOP_LEFT:
                    //补画固定部分
                    RectF rectF1 = new RectF(-radiusX, radiusY, outBitmap.getWidth(), outBitmap.getHeight());
                    canvas.drawRoundRect(rectF1, radiusX, radiusY, SHAPE_PAINT);
                    break;
                case DIAGONAL_FROM_TOP_RIGHT:
                    //补画固定部分
                    RectF rectF2 = new RectF(0, radiusY, outBitmap.getWidth() +radiusX, outBitmap.getHeight());
                    canvas.drawRoundRect(rectF2, radiusX, radiusY, SHAPE_PAINT);
                    break;
            }
            //在画布上画图，rect表示裁剪的边界
            canvas.drawBitmap(alphaSafeBitmap, null, rect, MASK_BITMAP_PAINT);
            clear(canvas);
        } finally {
            BITMAP_DRAWABLE_LOCK.unlock();
        }

        // As in circleCrop, only a converted copy is returned to the pool.
        if (!alphaSafeBitmap.equals(inBitmap)) {
            pool.put(alphaSafeBitmap);
        }
        return outBitmap;
    }

    /**
     * Lock whose lock and unlock do nothing and whose tryLock always succeeds, so the drawing code
     * uses one lock/unlock pattern whether or not real locking applies; newCondition is
     * unsupported and throws.
     */
    private static final class NoLock implements Lock {
        @Override
        public void lock() {
            // do nothing
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            // do nothing
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
            return true;
        }

        @Override
        public void unlock() {
            // do nothing
        }

        @NonNull
        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
}
