package com.mm.android.mobilecommon.utils;

/**
 * Writes to the app's log, Logger2.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}
