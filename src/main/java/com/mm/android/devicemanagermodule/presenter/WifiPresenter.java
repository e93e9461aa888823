/*
 * Fills the Wi-Fi row of a device detail screen. initWifiInfo styles the row and always attaches a
 * tap handler. It then either blanks the row for an offline or shared device, or shows loading
 * while queryWifiInfo fetches the network in the background. The BusinessHandler callback writes
 * the SSID, leaves the row alone, or shows a failure text. A tap records a statistics event and
 * calls openWifi: offline devices go to the device-add flow in offline configuration mode, online
 * ones to CameraWifiActivity.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.WifiInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.devicemanagermodule.wifi.CameraWifiActivity;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class WifiPresenter extends BasePresenter {

    public void initWifiInfo(final DeviceInfo deviceInfo, DetailBaseFragment.DisplayType type,
                             final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) return;
        if (DetailBaseFragment.DisplayType.ARC == type) {
            UiUtils.setMargins(commonItem, 0, UiUtils.dip2px(getActivity(), 10.0F), 0, 0);
            commonItem.setTopLineVisible(true);
        }
        // The click handler is attached before the early return below, so offline or shared
        // devices can still be tapped.
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getStatisticsProvider().trackEvent("device_deviceDetail_setWifi",
                        "device_deviceDetail_setWifi");
                openWifi(deviceInfo);
            }
        });

        // Both cases blank the name; only a shared device also gets the no-authority display.
        if (!deviceInfo.isOnline() || !hasAuthorty(type, deviceInfo)) {
            commonItem.setName(R.string.common_empty);
            if (!hasAuthorty(type, deviceInfo)) {
                commonItem.showNoAuthority();
            }
            return;
        }

        commonItem.setLoadingVisible(true);
        ProviderManager.getDeviceProvider().queryWifiInfo(deviceInfo.getUuid(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                commonItem.setLoadingVisible(false);
                // Loading is hidden before this check, so the spinner stops even when the fragment
                // is gone and the result is dropped.
                if (!isAdded() || getActivity() == null) return;

                // When msg.what is 1, the SSID is shown only if the WifiInfo is non-null, its link
                // status is 2 and the SSID is non-null; otherwise the old name stays. An arg1 of
                // 3011 also leaves the row untouched, and any other result shows the failed text.
                if (msg.what == 1) {
                    WifiInfo wifiInfo = (WifiInfo) msg.obj;
                    if (wifiInfo != null && wifiInfo.getLinkStatus() == 2) {
                        String name = wifiInfo.getSsid();
                        if (name != null) {
                            commonItem.setName(name);
                        }
                    }
                } else if (msg.arg1 == 3011) {
                    return;
                } else {
                    commonItem.setName(R.string.common_failed);
                }

            }
        });
    }

    /**
     * Returns true unless the device reports isShareFrom; the display type argument is not read.
     */
    private boolean hasAuthorty(DetailBaseFragment.DisplayType type, DeviceInfo info) {
        return !info.isShareFrom();
    }

    private void openWifi(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            if (!deviceInfo.isOnline()) {
                ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                        .withString("device_model_name_param", deviceInfo.getMode())
                        .withSerializable("device_param", deviceInfo.getSnCode())
                        .withBoolean("offline_config_param", true)
                        .navigation(getActivity());
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CameraWifiActivity.class);
                intent.putExtra("DEVICE_UUID", deviceInfo.getUuid());
                startActivityForResult(intent, 101);
            }
        }
    }

}
