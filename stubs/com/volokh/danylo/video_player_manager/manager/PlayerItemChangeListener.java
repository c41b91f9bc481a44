// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): told when another item starts playing.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface PlayerItemChangeListener {

    void onPlayerItemChanged(MetaData currentItemMetaData);
}
