package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * Enables or disables views (see UiUtils.setEnabled).
 */
public class UIUtils {

    public static void setViewEnabled(boolean enabled, View... views) {
        UiUtils.setEnabled(enabled, views);
    }

}
