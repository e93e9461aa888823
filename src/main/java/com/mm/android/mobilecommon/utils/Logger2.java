package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log. Errors are always written; log, debug and info only while logging is enabled
 * (setEnabled, off by default). isDebug, debug and debugEnabled all tell whether it is enabled.
 */
public class Logger2 {

    public static boolean isDebug = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;

    public static void setEnabled(boolean enabled) {
        isDebug = enabled;
        debug = enabled;
        debugEnabled = enabled;
        LogHelper.isDebug = enabled;
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, safe(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, safe(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, safe(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, safe(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Logs the parts joined by the separator, e.g. ("tag", "_", "Cls", 12L, "msg") logs "Cls_12_msg".
     */
    public static void debug(String tag, String separator, String source, long threadId, String msg) {
        debug(tag, join(separator, source, threadId, msg));
    }

    public static void logJoined(String tag, String separator, String source, Long threadId, String msg) {
        log(tag, join(separator, source, threadId, msg));
    }

    public static void logJoin(String tag, String separator, String source, long threadId, String msg) {
        log(tag, join(separator, source, threadId, msg));
    }

    static String join(String separator, Object... parts) {
        return TextUtils.join(separator == null ? "" : separator, parts);
    }

    private static String safe(String msg) {
        return msg == null ? "null" : msg;
    }
}
