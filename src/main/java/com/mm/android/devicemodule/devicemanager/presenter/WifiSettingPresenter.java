/*
 * Loads a device's Wi-Fi configuration and shows the networks it can see. onNewIntent takes the
 * device, and the current network if present, from the intent extras. loadData sends the device id
 * and current network through the model. On success it replaces curWifi with the response's value,
 * filters the scanned networks and appends them to wifiList for the view. getWifi, getCurrentWifi
 * and getDevice give the view read access to this shared state, and onDestroy cancels the handler
 * and the model's tasks.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.WifiContract2;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter2;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiSettingPresenter<T extends WifiContract2.View2, F extends DeviceManagerModel> extends BasePresenter2<T> implements WifiContract2.Presenter {
    /**
     * Created in the constructor, so it is never null. The same list object is passed to the view
     * in showWifiList.
     */
    protected List<WifiInfo> wifiList;

    protected F device;
    protected CurWifiInfo curWifi;
    protected DHDevice device2;
    protected BusinessHandler handler;
    /**
     * True only while a request is running. onStart sets it and onCompleted clears it, and
     * loadData refuses to start a second request while it is set.
     */
    protected boolean loading = false;

    public WifiSettingPresenter(T view) {
        super(view);
        initModel();
        wifiList = new ArrayList<>();
    }

    protected void initModel() {
        device = (F) new DeviceModelImpl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundles = intent.getExtras();
            device2 = (DHDevice) bundles.getSerializable("DHDEVICE_INFO");
            // curWifi is replaced only when the key is present; otherwise any earlier value stays.
            if(bundles.containsKey("DEVICE_CURRENT_WIFI_INFO"))
                curWifi = (CurWifiInfo) bundles.getSerializable("DEVICE_CURRENT_WIFI_INFO");
        }
        // With no device in the extras, the view is asked to refresh. loadData needs device2,
        // because it reads its device id.
        if (device2 == null) {
            viewRef.get().refreshWifi();
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.cancle();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (device != null) {
            device.cancelAllTasks();
            device = null;
        }
    }

    @Override
    public void loadData() {
        if (loading) {
            return;
        }
        // A pending handler is cancelled and replaced, so only the newest callback stays
        // referenced for onDestroy.
        if (handler != null) {
            handler.cancle();
            handler = null;
        }
        handler = new BusinessCallback<T>(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showProgressDialog();
                loading = true;
            }

            @Override
            protected void onCompleted() {
                viewRef.get().cancelProgressDialog();
                loading = false;
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // On success the data bundle carries the Wi-Fi config and the current network
                // under the same keys the intent uses.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    WifiConfig wifi = (WifiConfig) bundle.getSerializable("DEVICE_WIFI_CONFIG_INFO");
                    curWifi = (CurWifiInfo) bundle.getSerializable("DEVICE_CURRENT_WIFI_INFO");
                    // A missing or disabled config shows the empty state with no list, plus a
                    // disabled toast.
                    if (wifi == null || !wifi.isEnable()) {
                        viewRef.get().showWifiState(true, false);
                        viewRef.get().showCurrentWifi(curWifi);
                        viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_wifi_disable));
                    } else {
                        List<WifiInfo> wifiDatas = filterWifiList(wifi.getWifiInfos(), curWifi);
                        wifiList.addAll(wifiDatas);
                        viewRef.get().showWifiList(wifiList);
                        // The first argument is true exactly when no networks remain after
                        // filtering.
                        viewRef.get().showWifiState(wifiList.isEmpty(), false);
                        viewRef.get().showCurrentWifi(curWifi);
                    }
                } else {
                    // On failure the view gets (true, true) and the current-network display is
                    // cleared.
                    viewRef.get().showWifiState(true, true);
                    viewRef.get().showCurrentWifi(null);
                    viewRef.get().showToastInfo(viewRef.get().getContextInfo().getString(R.string.device_manager_connection_error));
                }
            }
        };
        device.setWifiInfo(device2.getDeviceId(), curWifi, handler);
    }

    @Override
    public WifiInfo getWifi(int position) {
        // Positions past the end return null. A negative position is not checked and makes get
        // throw.
        return position >= wifiList.size() ? null : wifiList.get(position);
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return curWifi;
    }

    @Override
    public DHDevice getDevice() {
        return device2;
    }

    // Drops duplicate SSIDs and the currently connected network; the latter lends its signal strength to the current wifi if unknown
    protected List<WifiInfo> filterWifiList(List<WifiInfo> wifis, CurWifiInfo currentWifi) {
        // A null or empty input yields a new empty list, never null.
        List<WifiInfo> data = new ArrayList<>();
        if (wifis == null || wifis.isEmpty()) {
            return data;
        }

        for (WifiInfo wifi : wifis) {
            boolean isContained = false;
            for (WifiInfo wi : data) {
                // SSIDs are compared case-insensitively and the first occurrence wins, so "Home"
                // followed by "HOME" keeps only "Home". An entry with a null SSID never counts as
                // a duplicate, so each one is kept.
                if (wifi.getSSID() != null && wifi.getSSID().equalsIgnoreCase(wi.getSSID())) {
                    isContained = true;
                    break;
                }
            }
            if (isContained) {
                continue;
            }
            // The entry matching the current network is left out of the list. Its intensity is
            // copied only if the current value is 0 or below; for example, a current value of 0
            // and a scanned value of 4 give the current network an intensity of 4.
            if (currentWifi == null || wifi.getSSID() == null || !wifi.getSSID().equalsIgnoreCase(currentWifi.getSSID())) {
                data.add(wifi);
            } else {
                if (currentWifi.getIntensity() <= 0) {
                    currentWifi.setIntensity(wifi.getIntensity());
                }
            }
        }

        return data;
    }
}
