/*
 * login reads the password from the view and rejects an empty one with a toast. Otherwise it hands
 * the password, with the current add's serial number, to the device-add custom provider and opens
 * the cloud connect page. If the view has been garbage-collected, nothing happens.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.DevLoginContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.lang.ref.WeakReference;

/**
 * The device's password: kept (encrypted) for the device, then the device is connected to the
 * cloud and bound.
 */
public class DevLoginPresenter implements DevLoginContract.Presenter {
    WeakReference<DevLoginContract.View2> viewRef;

    public DevLoginPresenter(DevLoginContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void login() {
        DevLoginContract.View2 view = viewRef.get();
        if (view == null) {
            return;
        }
        String password = view.getPassword();
        // isEmpty catches both null and "", but a password made only of spaces passes.
        if (TextUtils.isEmpty(password)) {
            view.showToastRes(R.string.add_device_input_device_password);
            return;
        }
        String sn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        ProviderFactory.getDeviceAddCustomProvider().verifyAndSaveDevicePassword(sn, password);
        // The next page opens as soon as the provider call returns, and this method reads no
        // result from it.
        view.openCloudConnect();
    }
}
