/*
 * Plays audio from a URL in a bound service and reports progress through a CallBack. Clients bind
 * and call MyBinder.start, which resets, prepares and starts the player on a background thread;
 * they can then play, pause or seek. After start, a Timer sends the current position and duration
 * to the callback every 10 ms. Completion or a player error cancels that timer, stops the player
 * and reports the stopped state. The player listeners call the callback directly, so setCallBack
 * must be called before playback begins.
 */
package com.zenvolio.app.module.ai.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenvolio.core.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AudioService extends Service {
    private CallBack mCallBack;
    /**
     * Created in onCreate and set to null in onDestroy. Each binder method checks it for null, so
     * calls made after destruction do nothing to the player.
     */
    public MediaPlayer mediaPlayer;
    private MyBinder myBinder;
    // 290 = stopped, 291 = playing, 292 = paused
    private int state = 290;

    private Timer mTimer;
    /**
     * Set to true by the timer task on its first run, and cancelTimer cancels only while it is
     * true.
     */
    private boolean isTimeRunning;
    /**
     * While this is true, start returns at once without loading the new URL.
     */
    private boolean isChangingSeekBar;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mCallBack.updateProgress(percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                cancelTimer();
                stop();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                cancelTimer();
                stop();
                // Returning false makes MediaPlayer also call the completion listener, which
                // repeats the cancel and stop.
                return false;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.e("Tag", "onDestroy");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        cancelTimer();
        super.onDestroy();
        myBinder = null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        myBinder = new MyBinder();
        return myBinder;
    }

    public class MyBinder extends Binder {
        public void start(final String url) {

            // prepare() blocks until the source is ready, so loading runs on a new thread rather
            // than the caller's.
            new Thread() {
                @Override
                public void run() {
                    if (isChangingSeekBar) {
                        return;
                    }
                    cancelTimer();
                    try {
                        sleep(100);
                        if (mediaPlayer != null) {
                            // state is set to playing before loading begins, and it falls back to
                            // stopped if any step throws.
                            state = 291;
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        state = 290;
                        e.printStackTrace();
                    }
                    // The timer starts even after a failed load, because its task catches the
                    // player's exceptions.
                    startTimer();
                }
            }.start();
        }

        public void play() {
            if (mediaPlayer != null) {
                state = 291;
                mediaPlayer.start();
            }
        }

        public void pause() {
            if (mediaPlayer != null) {
                state = 292;
                mediaPlayer.pause();
            }
        }

        public void release() {
            if (mediaPlayer != null) {
                // Only stops playback; the player itself is released in onDestroy.
                mediaPlayer.stop();
            }
        }

        public int getStatus() {
            return state;
        }

        public AudioService getService() {
            return AudioService.this;
        }

        public void setIsChangingSeekBar(boolean isChangingSeekBar) {
            AudioService.this.isChangingSeekBar = isChangingSeekBar;
        }

        public void seekTo(int msec) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(msec);
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void updateProgress(int percent);

        void updatePlayState(int state);

        void updatePlayProgress(int paly, int total);
    }

    private synchronized void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Runs at once and then every 10 ms, so a 3-minute track sends about 18,000 progress
        // updates. Exceptions from the player or the callback are swallowed, which keeps the timer
        // running.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isTimeRunning = true;
                try {
                    mCallBack.updatePlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                } catch (Exception e) {

                }
            }
        }, 0, 10);
    }

    private void cancelTimer() {
        if (isTimeRunning) {
            isTimeRunning = false;
            if (mTimer != null) {
                try {
                    mTimer.cancel();
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * Sets the state to stopped and tells the callback. The completion and error listeners call it
     * after cancelling the timer.
     */
    private void stop() {
        if (mediaPlayer != null) {
            state = 290;
            mediaPlayer.stop();
            mCallBack.updatePlayState(state);
        }
    }
}
