/*
 * Helpers for Handler timers and posting to the UI thread; a null handler or activity makes the
 * call do nothing.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.os.Handler;

public class ThreadUtils {
    public static void scheduleMessage(final Handler handler, final int msgid, long delay, boolean isResetTimer) {
        if (handler != null) {
            // Removing first keeps only one pending msgid: two calls with 3000 ms, one second
            // apart, fire once, 3000 ms after the second call; with isResetTimer false, the call
            // only cancels.
            handler.removeMessages(msgid);
            if (isResetTimer) {
                handler.sendMessageDelayed(handler.obtainMessage(msgid), delay);
            }
        }
    }

    public static void sendDelayedMessage(Handler handler, int msgid, long delay, boolean isResetTimer) {
        scheduleMessage(handler, msgid, delay, isResetTimer);
    }

    public static void runOnUi(Activity host, Runnable r) {
        if (host != null) {
            host.runOnUiThread(r);
        }
    }
}
