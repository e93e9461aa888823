/*
 * Static wrappers that pass a tag and message straight to android.util.Log, each at one fixed
 * level.
 */
package com.lorreno.videoview;

import android.util.Log;

/**
 * 视频控件日志
 */
public class Logger2 {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Writes at verbose, the lowest Android log level, rather than at a general level.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
