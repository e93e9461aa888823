/*
 * Reports whether the GPS location provider is switched on, returning false when the location
 * service cannot be obtained.
 */
package com.mm.android.mobilecommon.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationHelper {


    public static boolean isGpsEnabled(final Context context) {
        LocationManager locationManager = ((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }
}
