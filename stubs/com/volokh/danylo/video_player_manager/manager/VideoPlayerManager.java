// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): plays one video at a time.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {

    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

    void stopAnyPlayback();

    void resetMediaPlayer();

    VideoPlayerView getmCurrentPlayer();
}
