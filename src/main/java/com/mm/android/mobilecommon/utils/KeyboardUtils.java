package com.mm.android.mobilecommon.utils;

import android.app.Activity;

/**
 * Hides the soft keyboard of an activity, as ScreenUtils does.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        ScreenUtils.hideSoftInput(activity);
    }
}
