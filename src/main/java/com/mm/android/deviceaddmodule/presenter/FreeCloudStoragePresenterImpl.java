package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.FreeCloudStorageContract;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * The free cloud storage that comes with the bound device: how many days of recordings it keeps
 * and for how long (days, "-1" for ever), as the bind answered.
 */
public class FreeCloudStoragePresenterImpl implements FreeCloudStorageContract.FreeCloudStoragePresenter {
    WeakReference<FreeCloudStorageContract.FreeCloudStorageView> viewRef;

    public FreeCloudStoragePresenterImpl(FreeCloudStorageContract.FreeCloudStorageView view) {
        viewRef = new WeakReference<>(view);
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        view.setCloudStorageInfo(info.getRecordSaveDays(), DeviceAddManager.getInstance().getServiceTime());
    }

    /** The storage is activated on the device's cloud storage page, which opens next. */
    @Override
    public void activateCloudStorage() {
        FreeCloudStorageContract.FreeCloudStorageView view = viewRef.get();
        if (view != null) {
            view.onActivateSuccess(DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn(), "0");
        }
    }
}
