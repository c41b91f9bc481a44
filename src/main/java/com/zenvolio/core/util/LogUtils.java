/*
 * Thin wrappers over android.util.Log for error and debug messages.
 */
package com.zenvolio.core.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into "null", which Log would otherwise reject.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
