// Stand-in for the Aliyun live pusher SDK (not served by a registry; a recorder is not rebuilt):
// keeps the pusher's states (initialised, previewing, pushing) and sends nothing.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {

    private boolean initialized;
    private boolean previewing;
    private boolean pushing;
    private boolean frontCamera = true;
    private String pushUrl;

    /**
     * Ignores both arguments, where the real init applies the push config.
     */
    public void init(Context context, AlivcLivePushConfig config) {
        initialized = true;
    }

    public void startPreview(SurfaceView surfaceView) {
        if (!initialized) throw new IllegalStateException("init first");
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startPush(String url) {
        if (!previewing) throw new IllegalStateException("start the preview first");
        pushUrl = url;
        pushing = true;
    }

    public void stopPush() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void destroy() {
        pushing = previewing = initialized = false;
    }
}
