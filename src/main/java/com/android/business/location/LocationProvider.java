/*
 * Wraps the Baidu LocationClient to get a single location fix and hand it to a Handler. The
 * constructor registers the receiver and sets high-accuracy, address-returning options, and
 * startLocation begins a request. The receiver stops the client on the first result, turns the
 * address and result kind into a LocationInfo and posts it with what set to 1. setHandler must be
 * called before a result arrives, or the result is dropped.
 */
package com.android.business.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mm.android.mobilecommon.entity.location.LocationInfo;
import com.mm.android.mobilecommon.entity.location.LocationInfo.LocationType;

import java.lang.ref.WeakReference;

public class LocationProvider {

    private LocationClient locationClient = null;
    private BDLocationListener listener = new LocationReceiver();
    /**
     * Held weakly so a pending location does not keep the Handler, or whatever owns it, from being
     * collected; if the Handler has been collected, the result is discarded without notice.
     */
    private WeakReference<Handler> handlerRef;

    public LocationProvider(Context context) {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(listener);
        configureClient();
    }

    public void setHandler(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
    }

    private void configureClient() {
        LocationClientOption option = new LocationClientOption();
        // High-accuracy location mode
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates in the gcj02 system
        option.setCoorType("gcj02");
        // Request address information with the result
        option.setIsNeedAddress(true);
        // Enable GPS location
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // Do not accept simulated GPS locations
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    public void startLocation() {
        locationClient.start();
    }

    /**
     * Also unregisters the receiver, so a later startLocation on this instance no longer delivers
     * results to it.
     */
    public void stopLocation() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(listener);
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation finalLocation) {
            // Stopping first turns each start into a one-shot request.
            locationClient.stop();
            if (handlerRef != null) {
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setCity(finalLocation.getAddress().city);
                locationInfo.setCountry(finalLocation.getAddress().country);
                locationInfo.setDistrict(finalLocation.getAddress().district);
                locationInfo.setProvince(finalLocation.getAddress().province);

                // GPS is the fallback for any code not listed; since each check compares the same
                // result kind, at most one of them replaces it, for example a network result
                // becomes TypeNetWorkLocation.
                LocationType type = LocationType.TypeGpsLocation;
                if (finalLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    type = LocationType.TypeNetWorkLocation;
                }
                if (finalLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    type = LocationType.TypeOffLineLocation;
                }

                if (finalLocation.getLocType() == BDLocation.TypeServerError) {
                    type = LocationType.TypeServerError;
                }

                if (finalLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    type = LocationType.TypeNetWorkException;
                }

                if (finalLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    type = LocationType.TypeCriteriaException;
                }
                locationInfo.setLocationType(type);
                Handler handler = handlerRef.get();
                if (handler != null) {
                    // obtainMessage attaches the LocationInfo as obj, and sendToTarget delivers it
                    // on the handler's own thread.
                    handler.obtainMessage(1, locationInfo).sendToTarget();
                }
            }
        }
    }

}
