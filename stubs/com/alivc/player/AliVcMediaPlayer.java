// Stand-in for the Aliyun (Alivc) player SDK (not served by a registry; a player is not rebuilt):
// plays through Android's MediaPlayer and reports to the Alivc listeners.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    private static final int INFO_BUFFERING_START = 101;
    private static final int INFO_BUFFERING_END = 102;
    /**
     * Every failure, from Android's player or from setDataSource, reaches the error listener as
     * this one code, where the real SDK reports its own distinct error codes.
     */
    private static final int ERROR_UNKNOWN = 501;

    private android.media.MediaPlayer player = new android.media.MediaPlayer();
    private boolean prepared;
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;

    public static void init(Context context, String businessId) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                mp.start();
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (completedListener != null) completedListener.onCompleted();
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                fail("media error " + what + "/" + extra);
                return true;
            }
        });
        player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                int type = what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START ? INFO_BUFFERING_START
                        : what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END ? INFO_BUFFERING_END
                        : what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ? 3 : 100;
                if (infoListener != null) infoListener.onInfo(type, extra);
                return true;
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) seekCompleteListener.onSeekCompleted();
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (videoSizeChangeListener != null) videoSizeChangeListener.onVideoSizeChange(width, height);
            }
        });
        if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                && surfaceView.getHolder().getSurface().isValid()) {
            player.setSurface(surfaceView.getHolder().getSurface());
        }
    }

    private void fail(String message) {
        prepared = false;
        if (errorListener != null) errorListener.onError(ERROR_UNKNOWN, message);
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    @Override
    public void prepareAndPlay(String url) {
        try {
            player.reset();
            prepared = false;
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void play() {
        if (prepared) player.start();
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void stop() {
        if (prepared) player.stop();
        prepared = false;
    }

    @Override
    public void reset() {
        player.reset();
        prepared = false;
    }

    @Override
    public void destroy() {
        player.release();
        prepared = false;
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * Empty here, while the real player is told through this call that its surface changed size.
     */
    @Override
    public void setSurfaceChanged() {
    }

    @Override
    public void releaseVideoSurface() {
        player.setSurface(null);
    }

    @Override
    public void setDefaultDecoder(int decoder) {
    }

    @Override
    public void setVideoScalingMode(VideoScalingMode mode) {
        player.setVideoScalingMode(mode == VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }
}
