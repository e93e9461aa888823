/*
 * Reads the device from the "DEVICE_INFO" extra of each new intent and asks the view to show one
 * of three pages for it. The device is held between those calls and dropped in onDestroy.
 */
package com.mm.android.devicemodule.devicemainpage.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemainpage.contract.DeviceActionContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceInfoPresenter<T extends DeviceActionContract.DeviceActionView> extends BasePresenter2<T> implements DeviceActionContract.DeviceActionPresenter {

    DHDevice device;

    public DeviceInfoPresenter(T viewRef) {
        super(viewRef);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        showDevicePage();
    }

    // 根据设备类型显示对应页面
    protected void showDevicePage() {
        // The checks run in order, so a device that passes both checks gets the direct-connect
        // page, and the default page is used only when neither passes.
        if (DeviceChecks.isDirectConnect(device)) {
            viewRef.get().showDirectConnectPage(device);
        } else if (DeviceChecks.usesAlternateLayout(device)) {
            viewRef.get().showAlternatePage(device);
        } else {
            viewRef.get().showDefaultPage(device);
        }
    }

    @Override
    public void onDestroy() {
        device = null;
    }
}
