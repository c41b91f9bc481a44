/*
 * Each start command tears down any floating player and opens a new one at the given URL and
 * position, half the screen wide at 16:9 in the bottom-right corner.
 * Constants.IS_START_FLOAT_WINDOW is set when the window opens and cleared whenever it is removed.
 * Nothing binds to the service. Stopping it releases the player and removes the window.
 */
package com.zenvolio.app.module.aliplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.zenvolio.app.util.common.DeviceUtils;

/**
 * Plays a live video on in a small floating window after its screen is left (extras "url" and
 * "position", the start in ms). Stopping the service closes the window.
 */
public class BackgroundPlayService extends Service {

    private WindowManager windowManager;
    private AliVideoView videoView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent opens no window; position defaults to 0 when the extra is missing.
        if (intent != null) {
            showFloatWindow(intent.getStringExtra("url"), intent.getIntExtra("position", 0));
        }
        // START_NOT_STICKY keeps the system from restarting the service without extras after
        // killing it.
        return START_NOT_STICKY;
    }

    private void showFloatWindow(String url, int position) {
        // Removing first means a second start replaces the window rather than adding another.
        removeFloatWindow();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for overlay windows, and older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Width is half the screen and height is width * 9 / 32, which is 16:9 for that half. On a
        // 1080px screen this gives 540 x 303 (303.75 truncated by integer division).
        // FLAG_NOT_FOCUSABLE lets key input go to whatever is behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                DeviceUtils.getScreenWidth() / 2, DeviceUtils.getScreenWidth() * 9 / 32, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        videoView = new AliVideoView(getApplicationContext());
        // Application contexts are used because the window outlives any activity.
        videoView.setVideoController(new FloatController(getApplicationContext()));
        windowManager.addView(videoView, params);
        Constants.IS_START_FLOAT_WINDOW = true;
        videoView.skipPositionWhenPlay(url, position).start();
    }

    private void removeFloatWindow() {
        if (videoView != null) {
            videoView.release();
            // windowManager is assigned before videoView in showFloatWindow, so it is non-null
            // whenever videoView is.
            windowManager.removeView(videoView);
            videoView = null;
        }
        Constants.IS_START_FLOAT_WINDOW = false;
    }

    @Override
    public void onDestroy() {
        removeFloatWindow();
        super.onDestroy();
    }
}
