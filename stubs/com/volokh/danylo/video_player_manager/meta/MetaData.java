// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): what identifies the item that plays.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
