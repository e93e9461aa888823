package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Registers a Handler against a device serial; the second form adds one extra string.
 */
public interface DeviceCallbackApi extends ModuleProvider {

    void registerDeviceCallback(String deviceSn, Handler handler);

    void registerDeviceCallbackWithKey(String deviceSn, String param, Handler handler);

}
