// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): a player listener that does nothing unless overridden.
package com.volokh.danylo.video_player_manager.ui;

public class SimpleMainThreadMediaPlayerListener implements VideoPlayerView.MainThreadMediaPlayerListener {

    @Override
    public void onVideoSizeChangedMainThread(int width, int height) {
    }

    @Override
    public void onVideoPreparedMainThread() {
    }

    @Override
    public void onVideoCompletionMainThread() {
    }

    @Override
    public void onErrorMainThread(int what, int extra) {
    }

    @Override
    public void onBufferingUpdateMainThread(int percent) {
    }

    @Override
    public void onVideoStoppedMainThread() {
    }
}
