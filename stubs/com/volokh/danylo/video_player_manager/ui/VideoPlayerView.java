// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses):
// a texture view playing one URL through Android's MediaPlayer, reporting to its listeners on the
// main thread.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends ScalableTextureView implements TextureView.SurfaceTextureListener {

    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }

    public interface VideoStatusListener {
        void onStopStatus();

        void onPauseStatus();

        void onPlayStatus();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MainThreadMediaPlayerListener> listeners = new ArrayList<MainThreadMediaPlayerListener>();
    private MediaPlayerWrapper mediaPlayer;
    private VideoStatusListener videoStatusListener;
    private Surface surface;

    public VideoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void addMediaPlayerListener(MainThreadMediaPlayerListener listener) {
        listeners.add(listener);
    }

    public void setmVideoStatusListener(VideoStatusListener listener) {
        videoStatusListener = listener;
    }

    public VideoStatusListener getmVideoStatusListener() {
        return videoStatusListener;
    }

    public MediaPlayerWrapper getmMediaPlayer() {
        return mediaPlayer;
    }

    public MediaPlayerWrapper.State getCurrentState() {
        return mediaPlayer == null ? MediaPlayerWrapper.State.IDLE : mediaPlayer.getCurrentState();
    }

    public void setDataSource(String url) {
        if (mediaPlayer == null) createMediaPlayer();
        try {
            mediaPlayer.mediaPlayer.setDataSource(url);
            mediaPlayer.state = MediaPlayerWrapper.State.INITIALIZED;
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Prepares the set source and starts it once prepared. */
    public void prepareAndStart() {
        if (mediaPlayer == null || mediaPlayer.state != MediaPlayerWrapper.State.INITIALIZED) return;
        mediaPlayer.state = MediaPlayerWrapper.State.PREPARING;
        try {
            mediaPlayer.mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void createMediaPlayer() {
        final MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
        mediaPlayer = wrapper;
        if (surface != null) wrapper.setSurface(surface);
        wrapper.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (wrapper.state != MediaPlayerWrapper.State.PREPARING) return;
                wrapper.state = MediaPlayerWrapper.State.PREPARED;
                wrapper.start();
                notifyListeners(new Event() {
                    public void fire(MainThreadMediaPlayerListener l) {
                        l.onVideoPreparedMainThread();
                    }
                });
                if (videoStatusListener != null) videoStatusListener.onPlayStatus();
            }
        });
        wrapper.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                wrapper.state = MediaPlayerWrapper.State.PLAYBACK_COMPLETED;
                notifyListeners(new Event() {
                    public void fire(MainThreadMediaPlayerListener l) {
                        l.onVideoCompletionMainThread();
                    }
                });
            }
        });
        wrapper.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(what, extra);
                return true;
            }
        });
        wrapper.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                notifyListeners(new Event() {
                    public void fire(MainThreadMediaPlayerListener l) {
                        l.onBufferingUpdateMainThread(percent);
                    }
                });
            }
        });
        wrapper.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
                notifyListeners(new Event() {
                    public void fire(MainThreadMediaPlayerListener l) {
                        l.onVideoSizeChangedMainThread(width, height);
                    }
                });
            }
        });
    }

    private void fail(final int what, final int extra) {
        if (mediaPlayer != null) mediaPlayer.state = MediaPlayerWrapper.State.ERROR;
        notifyListeners(new Event() {
            public void fire(MainThreadMediaPlayerListener l) {
                l.onErrorMainThread(what, extra);
            }
        });
    }

    public void start() {
        if (mediaPlayer == null) return;
        mediaPlayer.start();
        if (videoStatusListener != null) videoStatusListener.onPlayStatus();
    }

    public void pause() {
        if (mediaPlayer == null) return;
        mediaPlayer.pause();
        if (videoStatusListener != null) videoStatusListener.onPauseStatus();
    }

    public void stop() {
        if (mediaPlayer == null) return;
        MediaPlayerWrapper.State state = mediaPlayer.state;
        if (state == MediaPlayerWrapper.State.STARTED || state == MediaPlayerWrapper.State.PAUSED
                || state == MediaPlayerWrapper.State.PREPARED || state == MediaPlayerWrapper.State.PLAYBACK_COMPLETED) {
            mediaPlayer.mediaPlayer.stop();
        }
        mediaPlayer.state = MediaPlayerWrapper.State.STOPPED;
        notifyListeners(new Event() {
            public void fire(MainThreadMediaPlayerListener l) {
                l.onVideoStoppedMainThread();
            }
        });
        if (videoStatusListener != null) videoStatusListener.onStopStatus();
    }

    public void reset() {
        if (mediaPlayer == null) return;
        mediaPlayer.mediaPlayer.reset();
        mediaPlayer.state = MediaPlayerWrapper.State.IDLE;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void muteVideo() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0f);
    }

    public void unMuteVideo() {
        if (mediaPlayer != null) mediaPlayer.setVolume(1f);
    }

    private interface Event {
        void fire(MainThreadMediaPlayerListener listener);
    }

    private void notifyListeners(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : new ArrayList<MainThreadMediaPlayerListener>(listeners)) event.fire(l);
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
