/*
 * Stand-in for AndroidUtilCode (com.blankj:utilcode). The one version served, 1.30.7, is built on
 * AndroidX: the members called here need androidx.core and androidx.lifecycle at run time, which
 * can't sit beside this app's support library 28. The
 * phone's device id from TelephonyManager (it needs READ_PHONE_STATE).
 */
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** "" when there is no telephony or no id. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String id = manager == null ? null : manager.getDeviceId();
        return id == null ? "" : id;
    }
}
