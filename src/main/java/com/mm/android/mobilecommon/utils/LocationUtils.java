package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * The device's last known position, as LocationHelper gives it.
 */
public class LocationUtils {

    public static double[] getLastLocation(Context context) {
        return LocationHelper.getLocation(context);
    }
}
