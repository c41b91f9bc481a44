/*
 * Adjusts Robolectric's shadows for storage, frames and media before AppApplication's own start,
 * so every test runs the app under those settings.
 */
package com.zenvolio.app.app;

import android.os.Environment;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The host's part under Robolectric, which loads Test + the manifest's Application in tests:
 * the device has its external storage mounted, as a phone has, before AppApplication starts, and
 * draws frames about every 16 ms, as a phone's display does (Robolectric's default is 1 ms), at
 * the display's own pace: frames follow the clock, not each request for one (Robolectric's default
 * moves its clock on with each request, so a view that asks for a frame every frame never lets the
 * main looper go idle). Its media player plays what any data source holds, as a phone's plays what
 * the address holds: every source is media of 3 s that prepares at once and plays to its end
 * (Robolectric's player refuses a source it was not told about).
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At 16 ms, a looper idled for 100 ms, as MapMediaServer.await does each round, runs about
        // six frames (100 / 16 = 6.25).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // While paused, posted frames wait for the looper clock, so they run only when a test
        // idles the main looper for some time, as the servers' settle and await do.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The shadow settings are static, so they hold for everything that super.onCreate and the
        // tests start afterwards.
        super.onCreate();
    }
}
