/*
 * Writes debug messages, prefixed with "--->", under one fixed Logger2 tag.
 */
package com.mm.android.playmodule.utils;

import com.mm.android.mobilecommon.utils.Logger2;

public class PlayStatLogger{

    public static void logDebug(String msg) {
        Logger2.d("MediaPlayDataStatisticsUtil", "--->" + msg);
    }
}
