/*
 * Blurs a bitmap by running a box blur over the rows and then the columns, twice, on an int pixel
 * array. doBlur owns the bitmap copy and the two w*h buffers. boxBlur reads one buffer and writes
 * the other, using clamp and index to walk a row or column with the edge pixels repeated. The
 * passes alternate buffers so that the final result lands back in pixels.
 */
package com.zenvolio.core.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：水平、垂直各做两遍盒式模糊（近似高斯）
 */
public class ImageBlurUtils {

    /**
     * @param canReuseInBitmap true 时直接修改传入的图片
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // An immutable input is always copied, even when reuse is allowed, because setPixels needs
        // a mutable bitmap.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 skips blurring but still returns the copy when one was made.
        if (radius < 1 || bitmap == null) return bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Repeating the box blur smooths its falloff. The horizontal pass writes into temp and the
        // vertical pass writes back into pixels.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, radius, true);
            boxBlur(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the running sums with the window around position 0, where positions before the
            // edge repeat the first pixel. With r = 1 the window is index 0 twice plus index 1.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            int div = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is the integer average of the window; for example, a sum of 300
                // with div 3 gives 100. Truncation can lower a value by up to 1.
                out[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window by one: the pixel leaving at i - r is dropped and the one
                // entering at i + r + 1 is added. This makes each output cost the same whatever
                // the radius.
                int pOut = in[index(line, clamp(i - r, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
