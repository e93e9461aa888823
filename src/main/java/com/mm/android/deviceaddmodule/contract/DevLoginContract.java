/*
 * View2 exposes the typed password and the pages the flow can go to next; Presenter has a single
 * entry point, login.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** Entering the device's password. */
public interface DevLoginContract {

    interface View2 extends DevAddView {
        String getPassword();

        void openNetworkConfig();

        void openRecovery();

        void openCloudConnect();

        void openWifiSettings();

        void openPageForResult(int code);

        void finishActivity();

        void openHelpPage();
    }

    interface Presenter {
        void login();
    }
}
