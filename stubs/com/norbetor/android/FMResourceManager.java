// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the SDK's pictures, read from the app's assets.
package com.norbetor.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class FMResourceManager {

    private final Context context;

    public FMResourceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Drawable getDrawable(String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return Drawable.createFromStream(in, assetPath);
        } finally {
            in.close();
        }
    }
}
