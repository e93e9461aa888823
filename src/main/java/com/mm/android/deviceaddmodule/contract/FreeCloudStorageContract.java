package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** The free cloud storage offer after a device is added. */
public interface FreeCloudStorageContract {

    interface FreeCloudStorageView extends DevAddView {
        void setCloudStorageInfo(String validTime, String servicePeriod);

        void onActivateSuccess(String snCode, String channelIndex);
    }

    interface FreeCloudStoragePresenter {
        void activateCloudStorage();
    }
}
