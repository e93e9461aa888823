package com.mm.android.deviceaddmodule.contract;

/** Binding a device to the account by its serial number and code. */
public interface DeviceBindContract {

    interface DeviceBindView {
        void showLoading();

        void dismissLoading();

        boolean isActive();

        void showError(int errorResId);

        void onRequestFinished();
    }

    interface DeviceBindPresenterContract {
        void bindDevice(String code, String deviceSn);

        void clearCache();
    }
}
