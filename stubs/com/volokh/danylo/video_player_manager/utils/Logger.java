// Stand-in for danylovolokh's VideoPlayerManager (not served by a registry; the build the code uses): logging.
package com.volokh.danylo.video_player_manager.utils;

import android.util.Log;

public class Logger {

    public static void err(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
