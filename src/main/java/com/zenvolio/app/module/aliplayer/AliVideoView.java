/*
 * A FrameLayout that plays one URL through an AliVcMediaPlayer drawing into a ResizeSurfaceView,
 * with an optional FloatController laid over it. It keeps an integer playback state and pushes
 * every change to the controller. Call skipPositionWhenPlay before start(). From idle, start()
 * builds a fresh surface, its surfaceCreated callback runs initPlayer, and the player's prepared,
 * error and completed listeners then move the state forward. release() hands the old player to a
 * background thread and returns the view to idle, so the next start() builds a new surface and
 * player.
 */
package com.zenvolio.app.module.aliplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.util.LogUtils;

/**
 * The view implements FloatController.MediaPlayerControl so that the controller attached in
 * setVideoController can call start, pause and seek on it.
 */
public class AliVideoView extends FrameLayout implements FloatController.MediaPlayerControl {


    private ResizeSurfaceView mSurfaceView;
    private AliVcMediaPlayer mMediaPlayer;
    private FloatController mVideoController;

    /**
     * Inner container that holds the surface at index 0 and the controller above it, so controls
     * draw on top of the video.
     */
    private FrameLayout playerContainer;

    // -1 error, 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 completed
    private int mCurrentState = 0;

    private String mCurrentUrl;
    /**
     * Position that onPrepared seeks to. getCurrentPosition also overwrites it, so a later prepare
     * resumes from the last position that was read.
     */
    private int mCurrentPosition;
    private int mCurrentScreenScale = 0;


    public AliVideoView(@NonNull Context context) {
        this(context, null);
    }

    public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Writes the device screen size into static Constants fields each time a view is
        // constructed.
        Constants.SCREEN_HEIGHT = DeviceUtils.getScreenHeight();
        Constants.SCREEN_WIDTH = DeviceUtils.getScreenWidth();
        playerContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(playerContainer, params);
    }

    private void initPlayer() {
        if (mMediaPlayer == null)  {
            mMediaPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);

            mMediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mMediaPlayer.setDefaultDecoder(0);

            mMediaPlayer.setPreparedListener(new VideoPrepareListener());
            mMediaPlayer.setErrorListener(new VideoErrorListener());
            mMediaPlayer.setCompletedListener(new VideoCompletelistener());
        }
        mMediaPlayer.reset();
        // With no URL the method returns after reset and leaves the state at 0, so a later start()
        // adds another surface.
        if(TextUtils.isEmpty(mCurrentUrl)){
            return;
        }
        // State 1 is outside isInPlaybackState, so play, pause and seek are ignored until
        // onPrepared moves the state to 2.
        mCurrentState = 1;

        if(mVideoController != null){
            mVideoController.setPlayState(mCurrentState);
        }

        mMediaPlayer.prepareAndPlay(mCurrentUrl);
    }

    /**
     * True only for states 2 through 5, which means prepared, started, paused or completed.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null
                && mCurrentState != -1
                && mCurrentState != 0
                && mCurrentState != 1);
    }


    private boolean isCache;

    private void addSurfaceView() {
        Log.e("AliVideoView", "addSurfaceView");

        // Drops the previous surface so that repeated starts from idle do not stack surfaces in
        // the container.
        playerContainer.removeView(mSurfaceView);

        mSurfaceView = new ResizeSurfaceView(getContext());

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);

                // An existing player is given the new surface. If there is no player yet, or it is
                // still idle, initPlayer starts preparation.
                if (mMediaPlayer != null)
                    mMediaPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                if (mMediaPlayer == null || mCurrentState == 0) {
                    initPlayer();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (mMediaPlayer != null)
                    mMediaPlayer.setSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (mMediaPlayer != null)
                    mMediaPlayer.releaseVideoSurface();
            }
        });
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);


        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 places the surface beneath a controller that may already have been added.
        playerContainer.addView(mSurfaceView, 0, params);
    }


    public AliVideoView enableCache() {
        isCache = true;
        return this;
    }

    /**
     * Must be called before start(), because initPlayer reads mCurrentUrl when the surface is
     * created.
     */
    public AliVideoView skipPositionWhenPlay(String url, int position) {
        mCurrentUrl = url;
        mCurrentPosition = position;
        return this;
    }

    public AliVideoView setVideoController(FloatController controller) {
        // Detaches any controller already shown before the new one is added.
        playerContainer.removeView(mVideoController);

        if (controller != null) {
            controller.setMediaPlayer(this);
            mVideoController = controller;
            LayoutParams params =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerContainer.addView(mVideoController, params);
        }
        return this;
    }

    @Override
    public void start() {
        // From idle, playback begins later, when the surface callback fires. In states 2 to 5 the
        // player resumes directly. In states 1 and -1 only the keep-screen-on flag changes.
        if(mCurrentState == 0){
            addSurfaceView();
        }else if(isInPlaybackState()) {
            mMediaPlayer.play();
            mCurrentState = 3;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
        }
        setKeepScreenOn(true);
    }

    @Override
    public void pause() {
        // Both checks must pass, so a prepared but not-playing player keeps its state and the
        // screen stays on.
        if(isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = 4;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
            setKeepScreenOn(false);
        }
    }

    /**
     * Returns 0 until preparation finishes and after an error.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            // Caches the value so that a re-prepare can seek back to it.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            return mCurrentPosition;
        }
        return 0;
    }

    public void seekTo(int time) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    @Override
    public void stopFloatWindow() {
        //如果已经是以悬浮窗的方式显示，则直接关闭
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        getContext().getApplicationContext().stopService(intent);
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if(mMediaPlayer != null){
            // stop and clearing the field run on the calling thread. reset and destroy happen
            // on a new thread, after this method has returned.
            final AliVcMediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    player.reset();
                    player.destroy();
                }
            }).start();
            // Back to idle. mMediaPlayer is now null, so the next start() creates a fresh surface
            // and player.
            mCurrentState = 0;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
            setKeepScreenOn(false);
        }

    }

    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            // The state is set to 2 before the seek so that seekTo passes isInPlaybackState. For
            // example, with mCurrentPosition 30000 the call becomes seekTo(30000), and with 0 no
            // seek is made. The controller is then told 2 and then 3.
            mCurrentState = 2;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
            if (mCurrentPosition > 0) {
                seekTo(mCurrentPosition);
            }
            mCurrentState = 3;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
        }
    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            // Completed still counts as a playback state, so a later start() calls play() on the
            // same player.
            mCurrentState = 5;
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }

        }

    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int error, String msg) {
            // The error state blocks start and pause. Only release() returns the view to idle.
            mCurrentState = -1;
            mMediaPlayer.stop();
            if(mVideoController != null){
                mVideoController.setPlayState(mCurrentState);
            }
        }
    }
}
