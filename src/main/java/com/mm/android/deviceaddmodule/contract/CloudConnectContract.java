/*
 * View and presenter contract for the cloud-connect page. The presenter drives connecting and
 * binding, and calls back into View2 to show timers, open other pages or end the activity.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.DevAddView;

/** Waiting for the device to reach the cloud, then binding it to the account. */
public interface CloudConnectContract {

    interface View2 extends DevAddView {
        void showBindingAccount();

        void showCountdown(int countdownTime);

        void showMiddleTime(int middleTime);

        void openWifiList();

        void openHelpPage();

        void openCloudAccount();

        void onPlatformTimeout();

        void cancelConnect();

        void finishActivity();

        void openWifiSettings();

        /**
         * The int is a request code chosen by the caller; its values are not fixed here.
         */
        void openPageForResult(int code);
    }

    interface Presenter {
        void connectCloud();

        void bindDeviceToAccount();

        void cancelConnect();

        void stopTask();

        boolean isWifiConfigFailed();
    }
}
