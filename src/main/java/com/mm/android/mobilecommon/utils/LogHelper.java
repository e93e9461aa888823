/*
 * Forwards each call to Logger2, which decides whether it prints; debugJoined first joins source,
 * thread id and message with the separator.
 */
package com.mm.android.mobilecommon.utils;

/**
 * Writes to the app's log, Logger2; isDebug mirrors Logger2.isDebug.
 */
public class LogHelper {

    /**
     * Copied from Logger2 when the class loads; afterwards only Logger2.setEnabled keeps it in
     * step.
     */
    public static boolean isDebug = Logger2.isDebug;

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void debugJoined(String tag, String separator, String source, Long threadId, String msg) {
        Logger2.debug(tag, Logger2.join(separator, source, threadId, msg));
    }
}
