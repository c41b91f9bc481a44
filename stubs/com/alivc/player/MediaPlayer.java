// Stand-in for the Aliyun (Alivc) player SDK (not served by a registry; a player is not rebuilt):
// the player's interface and listeners.
package com.alivc.player;

import android.view.Surface;

public interface MediaPlayer {

    enum VideoScalingMode { VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String message);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    void prepareAndPlay(String url);

    void play();

    void pause();

    void resume();

    void stop();

    void reset();

    void destroy();

    void seekTo(int msec);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void setVideoSurface(Surface surface);

    void setSurfaceChanged();

    void releaseVideoSurface();

    void setDefaultDecoder(int decoder);

    void setVideoScalingMode(VideoScalingMode mode);
}
