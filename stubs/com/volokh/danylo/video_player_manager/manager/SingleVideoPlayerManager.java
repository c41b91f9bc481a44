// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): stops the playing view before another one plays.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener playerItemChangeListener;
    private VideoPlayerView currentPlayer;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        this.playerItemChangeListener = playerItemChangeListener;
    }

    /**
     * Runs each step at once on the calling thread, while the library queues these steps as
     * messages on its own worker thread.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        if (currentPlayer != null && currentPlayer != videoPlayerView) {
            currentPlayer.stop();
            currentPlayer.reset();
        }
        currentPlayer = videoPlayerView;
        videoPlayerView.reset();
        videoPlayerView.setDataSource(videoUrl);
        videoPlayerView.prepareAndStart();
        if (playerItemChangeListener != null) playerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
    }

    @Override
    public void stopAnyPlayback() {
        if (currentPlayer != null) currentPlayer.stop();
    }

    @Override
    public void resetMediaPlayer() {
        if (currentPlayer != null) currentPlayer.reset();
    }

    @Override
    public VideoPlayerView getmCurrentPlayer() {
        return currentPlayer;
    }
}
