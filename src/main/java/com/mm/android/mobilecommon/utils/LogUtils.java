package com.mm.android.mobilecommon.utils;

/**
 * Writes to the app's log, Logger2.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
