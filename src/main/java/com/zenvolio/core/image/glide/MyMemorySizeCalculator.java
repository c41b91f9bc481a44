/*
 * Subclass of Glide's MemorySizeCalculator that only passes the context to the base constructor,
 * so its sizes are exactly Glide's own.
 */
package com.zenvolio.core.image.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

/**
 * 内存缓存与 BitmapPool 的大小: 按 Glide 的算法, 由应用可用内存与屏幕大小得出
 */
public class MyMemorySizeCalculator extends MemorySizeCalculator {

    public MyMemorySizeCalculator(Context context) {
        super(context);
    }
}
