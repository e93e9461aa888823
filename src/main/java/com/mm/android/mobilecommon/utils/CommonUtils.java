package com.mm.android.mobilecommon.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.entity.UniChannelInfo;

/**
 * Screen helpers that UiUtils holds under other names.
 */
public class CommonUtils {

    /**
     * True for an own channel, or a shared one whose share functions hold any bit of function.
     */
    public static boolean hasChannelShareFunction(UniChannelInfo channelInfo, int function) {
        return UiUtils.isShareFunctionSupported(channelInfo, function);
    }

    public static boolean isFastClick() {
        return UiUtils.isFastClick();
    }

    public static Fragment getVisibleFragment(FragmentActivity activity) {
        return UiUtils.getVisibleFragment(activity);
    }
}
