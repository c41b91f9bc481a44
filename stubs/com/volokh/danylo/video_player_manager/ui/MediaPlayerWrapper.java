// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): Android's MediaPlayer with its state kept.
package com.volokh.danylo.video_player_manager.ui;

import android.media.MediaPlayer;
import android.view.Surface;

public class MediaPlayerWrapper {

    public enum State {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED, END, ERROR
    }

    final MediaPlayer mediaPlayer = new MediaPlayer();
    volatile State state = State.IDLE;

    public State getCurrentState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public void start() {
        if (state == State.PREPARED || state == State.PAUSED || state == State.PLAYBACK_COMPLETED) {
            mediaPlayer.start();
            state = State.STARTED;
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            mediaPlayer.pause();
            state = State.PAUSED;
        }
    }

    public int getDuration() {
        return state == State.IDLE || state == State.ERROR || state == State.PREPARING ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return state == State.IDLE || state == State.ERROR || state == State.PREPARING ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }
}
