package com.mm.android.mobilecommon.utils;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads what the extras that started a screen ask for next.
 */
public class ActivityIntentHelper {

    /**
     * Set by the screens that send the user to log in and want the main screen after: a restart
     * ("restart_mainactivity") or the launch screen ("IS_USER_AUTO_LOGIN").
     */
    public static boolean needOpenMain(Bundle bundle) {
        return bundle != null && (bundle.getBoolean("restart_mainactivity", false) || bundle.getBoolean("IS_USER_AUTO_LOGIN", false));
    }

    /** The extras carry a push's target ("pushAction"), which the main screen opens. */
    public static boolean hasTargetExtras(Bundle bundle) {
        return bundle != null && !TextUtils.isEmpty(bundle.getString("pushAction"));
    }
}
