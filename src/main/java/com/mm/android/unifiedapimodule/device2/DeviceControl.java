package com.mm.android.unifiedapimodule.device2;

import android.content.Context;

import com.mm.android.mobilecommon.base.ModuleProvider;

/**
 * Device operations keyed by the device serial string passed to each call.
 */
public interface DeviceControl extends ModuleProvider {
    void initialize(Context context);

    void selectDevice(String deviceSn);

    void bindDevice(String deviceSn, String verificationCode);

    void release(Context context);

    void removeDevice(String deviceSn);
}
