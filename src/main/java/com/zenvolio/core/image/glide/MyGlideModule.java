/*
 * Glide configuration module. applyOptions sets the decode format, the memory cache, the bitmap
 * pool and an internal disk cache, and registerComponents routes GlideUrl loads through an OkHttp
 * client. The client is built lazily once and kept in a static field, so every Glide setup made
 * from this module shares it. Stetho's network interceptor is added only when its class can be
 * loaded at runtime.
 */
package com.zenvolio.core.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zenvolio.core.R;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * okhttp + Glide 自定义模块
 */
public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);  //设置图片格式ARGB_8888,图片大小是默认RGB_565的两倍

        // The memory cache and bitmap pool sizes both come from this one calculator instance.
        MyMemorySizeCalculator calculator = new MyMemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Disk cache limit in bytes, stored under the app's internal cache directory in a folder
        // named glide_disk_cache.
        int diskSize = 382730240;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide_disk_cache", diskSize));

        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));

        // Glide then stores its request on views under this resource id, leaving each view's plain
        // setTag free for app code.
        ViewTarget.setTagId(R.id.glide_view_tag_id);

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //glide中添加自定义的网络加载库 okhttp
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getOkhttpClient()));
    }

    private static OkHttpClient client;
    private OkHttpClient getOkhttpClient() {
        if (client == null) {
            // Double-checked: the second null test inside the lock stops two threads from each
            // building a client.
            synchronized (MyGlideModule.class) {
                if (client == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS)
                            .connectTimeout(15, TimeUnit.SECONDS);
                    try {
                        // Loaded by reflection so the module runs without Stetho; if the class is
                        // missing, the exception is printed and the client is built without the
                        // interceptor.
                        Class<?> stethoInterceptor = Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor");
                        Interceptor interceptor = (Interceptor) stethoInterceptor.newInstance();
                        clientBuilder.addNetworkInterceptor(interceptor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    client = clientBuilder.build();
                }
            }
        }
        return client;
    }
}
