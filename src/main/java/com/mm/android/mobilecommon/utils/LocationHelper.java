package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * The device's last known position, for the login calls that report where the user is.
 */
public class LocationHelper {

    /**
     * {latitude, longitude} of the newest last-known fix of any provider; {0, 0} when there is no
     * fix or no location permission.
     */
    public static double[] getLocation(Context context) {
        double[] result = new double[]{0, 0};
        if (context == null
                || (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return result;
        }
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        Location best = null;
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return result;
        }
        if (best != null) {
            result[0] = best.getLatitude();
            result[1] = best.getLongitude();
        }
        return result;
    }
}
