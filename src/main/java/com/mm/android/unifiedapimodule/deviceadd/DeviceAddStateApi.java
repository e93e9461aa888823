package com.mm.android.unifiedapimodule.deviceadd;

import com.mm.android.mobilecommon.base.Cancelable;
import com.mm.android.mobilecommon.base.ModuleProvider;

public interface DeviceAddStateApi extends ModuleProvider {

    /**
     * Takes a Cancelable alongside the timestamp; isTimedOut takes a long timestamp as well.
     */
    void waitForResult(long timestamp, Cancelable callback);

    void setCancelable(boolean cancelable);

    boolean isTimedOut(long timestamp);

    void cancelAdd();

    /** Ends the device search of the handle (from the search service). */
    void stopSearchDevices(long searchHandle);

    /** The same, with a callback that the search service does not pass (null). */
    default void stopSearchDevices(long searchHandle, Cancelable callback) {
        stopSearchDevices(searchHandle);
    }
}
