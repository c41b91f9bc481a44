package com.zenvolio.app.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part under Robolectric, which loads Test + the manifest's Application in tests:
 * the device has its external storage mounted, as a phone has, before AppApplication starts.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
