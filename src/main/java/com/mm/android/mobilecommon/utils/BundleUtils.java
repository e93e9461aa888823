package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads flags from the extras that started a screen.
 */
public class BundleUtils {

    /** True when the starter asked to go straight on as logged in ("isAutoLogin"). */
    public static boolean isAutoLogin(Bundle bundle) {
        return bundle != null && bundle.getBoolean("isAutoLogin", false);
    }
}
