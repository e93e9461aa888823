package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Door and call actions against a device serial; the Handler gets the result.
 */
public interface DeviceCallbackApi extends ModuleProvider {

    void openDoor(String deviceSn, Handler handler);

    void sendCallAction(String deviceSn, String action, Handler handler);

}
