/*
 * View2 exposes the entered security code and the pages that can follow; Presenter has one entry
 * point, verifySecCode.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** Entering the security code printed on the device. */
public interface DevSecCodeContract {

    interface View2 extends DevAddView {
        String getSecCode();

        void openPageForResult(int code);

        void openCloudConnect();

        void openWifiSettings();

        void finishActivity();

        void openWifiList();
    }

    interface Presenter {
        void verifySecCode();
    }
}
