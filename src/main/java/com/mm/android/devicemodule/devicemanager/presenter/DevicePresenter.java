package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.SpeechContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Looks up a device from the cache by "device_id". getDevice returns that device, or null if
 * no lookup has been made.
 */
public class DevicePresenter<T extends SpeechContract.View2> extends BasePresenter2<T> implements SpeechContract.Presenter {

    protected DHDevice device;

    public DevicePresenter(T view) {
        super(view);
    }

    @Override
    public void parseSpeechBundle(Bundle args) {
        // A null bundle leaves the earlier device in place.
        if(args != null) {
            String deviceId = args.getString("device_id");
            device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public DHDevice getDevice() {
        return device;
    }
}
