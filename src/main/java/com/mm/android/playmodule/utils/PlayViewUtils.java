package com.mm.android.playmodule.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;

/**
 * Bar and thumbnail timers of the corridor playback pages, on the what-codes their handler knows:
 * 8192 hides the title and bottom bars, 8193 hides the capture thumbnail.
 */
public class PlayViewUtils {

    private PlayViewUtils() {
    }

    /**
     * The bars hide 4 s from now; an earlier pending hide is replaced.
     */
    public static void resetHideDelay(Handler handler) {
        PlayUtils.scheduleDefaultTimeouts(handler);
    }

    /**
     * Off drops the pending hide, so the bars stay while the user drags; on starts the 4 s delay.
     */
    public static void setAutoHide(Handler handler, boolean enabled) {
        if (handler == null) {
            return;
        }
        if (enabled) {
            PlayUtils.scheduleDefaultTimeouts(handler);
        } else {
            handler.removeMessages(8192);
            handler.removeMessages(8194);
        }
    }

    /**
     * The capture thumbnail hides 6 s from now.
     */
    public static void delayHideThumb(Handler handler) {
        PlayUtils.schedulePlayTimeout(handler);
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setPortrait(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
