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
}
