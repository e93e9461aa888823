/*
 * Gets the device for the settings screens from a serialized DHDevice in the launch bundle, not
 * from a model lookup. deviceId is taken from that object.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.DeviceContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 设备基础设置类
 */

public class DeviceBasePresenter<T extends DeviceContract.View2, F extends DeviceManagerModel> extends ApBasePresenter<T, F> implements DeviceContract.Presenter {

    protected DHDevice device;

    public DeviceBasePresenter(T view) {
        super(view);
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle extras) {
        super.parseKeyBaseBundle(extras);
        if (extras != null) {
            // The device travels whole under "DHDEVICE_INFO". deviceId is only overwritten when it
            // is present, and a null result makes parseKeyBaseBundle return false.
            device = (DHDevice) extras.getSerializable("DHDEVICE_INFO");
            if (device != null){
                deviceId = device.getDeviceId();
            }
        }
        return device != null;
    }

    @Override
    public DHDevice getDevice(){
        return device;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
