/*
 * The presenter loads Wi-Fi info, returns the SSID, the name and the enabled state, and connects.
 * The view shows a CurWifiInfo and returns a password string and whether the password is visible.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.PresenterLifecycle;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;

public interface WifiContract {
    interface Presenter extends PresenterLifecycle {
        void loadWifiInfo();

        String getSsid();

        void connectWifi();

        String getWifiName();

        boolean isWifiEnabled();
    }

    interface View2 extends MvpView {
        String getPassword();

        boolean isPasswordVisible();

        void showWifiInfo(CurWifiInfo wifiInfo);
    }
}
