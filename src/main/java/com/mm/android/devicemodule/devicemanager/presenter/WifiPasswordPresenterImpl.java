/*
 * Holds the device and the chosen network for the page and stores and sends the Wi-Fi password.
 * onNewIntent sets the device and network that every other method reads. The SharedPreferences
 * helpers keep the last password and its visibility per device and network under a key built from
 * both. loadWifiInfo reads the password from the view and passes it to the model with a callback,
 * which either builds a current-network record for the view or shows an error. onDestroy cancels
 * any pending request and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.WifiContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;

/**
 * Joins a device to the Wi-Fi network picked in the device's Wi-Fi list. The page opens with the
 * device under "DHDEVICE_INFO" and the network under "DEVICE_WIFI_INFO". connectWifi keeps the
 * typed password (and whether it was shown) for that network, so the page offers it next time;
 * loadWifiInfo sends the network and password to the device and, once the device accepts them,
 * hands the new current network back to the page.
 */
public class WifiPasswordPresenterImpl<T extends WifiContract.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements WifiContract.Presenter {

    /**
     * Name of the private SharedPreferences file that holds the remembered passwords.
     */
    private static final String PREFERENCES = "device_wifi_passwords";

    protected F model;
    protected DHDevice device;
    protected WifiInfo wifiInfo;
    private BusinessHandler connectHandler;

    public WifiPasswordPresenterImpl(T view) {
        super(view);
        model = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without extras, device and wifiInfo keep their earlier values, which may still be null.
        // loadWifiInfo checks for that.
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            device = (DHDevice) extras.getSerializable("DHDEVICE_INFO");
            wifiInfo = (WifiInfo) extras.getSerializable("DEVICE_WIFI_INFO");
        }
    }

    private SharedPreferences preferences() {
        return viewRef.get().getContextInfo().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private String key() {
        // Example: device "A1" and network "Home" give the key "A1_Home", and the visibility flag
        // is stored under "A1_Home_visible".
        return (device == null ? "" : device.getDeviceId()) + "_" + getSsid();
    }

    @Override
    public String getSsid() {
        return wifiInfo == null ? "" : wifiInfo.getSSID();
    }

    /** The password last used on this device for this network, or "". */
    @Override
    public String getWifiName() {
        // Despite the method name, this returns the stored password, not a network name.
        return preferences().getString(key(), "");
    }

    /** Whether the password was shown in clear the last time. */
    @Override
    public boolean isWifiEnabled() {
        // Despite the method name, this returns the stored visibility flag, not whether Wi-Fi is
        // on.
        return preferences().getBoolean(key() + "_visible", false);
    }

    @Override
    public void connectWifi() {
        // Only stores the view's current password and visibility locally; nothing is sent to the
        // device. apply writes to disk in the background.
        preferences().edit()
                .putString(key(), viewRef.get().getPassword())
                .putBoolean(key() + "_visible", viewRef.get().isPasswordVisible())
                .apply();
    }

    @Override
    public void loadWifiInfo() {
        if (device == null || wifiInfo == null) {
            viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
            return;
        }
        if (connectHandler != null) {
            // Cancelling the previous callback means only the latest request's result reaches the
            // view.
            connectHandler.cancle();
        }
        // The SSID is captured when the request starts, so the callback reports the network that
        // was actually sent.
        final String ssid = wifiInfo.getSSID();
        connectHandler = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // what 1 with a TRUE result means the device accepted the network, and the view
                // gets a linked current-network record. what 1 with any other result shows a
                // generic failure. Any other what is an error whose code in arg1 becomes the
                // message.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    CurWifiInfo current = new CurWifiInfo();
                    current.setSSID(ssid);
                    current.setLinkEnable(true);
                    // The signal strength is read from wifiInfo when the callback runs, not when
                    // the request started.
                    current.setIntensity(wifiInfo.getIntensity());
                    viewRef.get().showWifiInfo(current);
                } else if (msg.what == 1) {
                    viewRef.get().showToastInfo(R.string.device_manager_operate_failed);
                } else {
                    viewRef.get().showToastInfo(ErrorMessages.getErrorMessage(msg.arg1, viewRef.get().getContextInfo()));
                }
            }
        };
        // The password sent is read from the view now and is independent of the copy kept by
        // connectWifi.
        model.setDeviceSecret(device.getDeviceId(), ssid, wifiInfo.getBSSID(),
                InterfaceConstant.DeviceWifiLink.connect.name(), viewRef.get().getPassword(), connectHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending callback is cancelled before the model is released, and both fields are
        // nulled so they are not used again.
        if (connectHandler != null) {
            connectHandler.cancle();
            connectHandler = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
