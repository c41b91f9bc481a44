// Stand-in for the indoor-map SDK's renderer part (the native map kernel is not available): the SDK's log.
package com.norbetor.android.utils;

import android.util.Log;

public class FMLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
