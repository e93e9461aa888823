/*
 * Shows a device's SD card state in its settings row and opens LocalStorageActivity for it. The
 * constructors rule out multi-channel devices (when built from a channel) or devices for which
 * DeviceCapabilities.isArcOrAgwDevice holds (when built from a device). They then call
 * setupLocalStorage, which applies the ability checks, stores the device and maps its status to a
 * subtitle. Later, a StorageRecoverEvent for the same device re-reads it from the device cache and
 * maps the status again. No request runs, so startTask and unInit do nothing.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.event.StorageRecoverEvent;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.jjevent.JJEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class LocalStoragePresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {
    protected DHDevice device;

    @Override
    public void onMessageEvent(BaseEvent event) {
            super.onMessageEvent(event);
            // The held device is set only when setupLocalStorage enabled the row, so events are
            // ignored for a row it left disabled; the event's device id is compared
            // case-insensitively.
            if (this.mView.get() != null && this.mView.get().isViewActive() && this.device != null && event instanceof StorageRecoverEvent) {
                String deviceId = ((StorageRecoverEvent) event).getData().getString("device_id");
                if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(this.device.getDeviceId())) {
                    // The cached copy replaces the held device so the status read next is the
                    // current one.
                    this.device = ProviderFactory.getDeviceCacheManager().getDevice(deviceId);
                    // Each of the four known status names maps to its own text, matched
                    // case-insensitively; any other status leaves the previous subtitle in place.
                    String status = this.device.getSdcardStatus();
                    if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
                        this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_normal));
                    } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
                        this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_abnormal));
                    } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(status)) {
                        this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_no_storage));
                    } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
                        this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_recovering));
                    }
                }
            }

    }
    public LocalStoragePresenter(T view, DHChannel dhChannel) {
        super(view);
        if (dhChannel != null && dhChannel.getDhDevice() != null) {
            // A multi-channel device gets no local storage row from a channel, and a disabled row
            // is hidden.
            boolean isEnable = !DeviceChecks.isMultiChannelDevice(dhChannel.getDhDevice());
            this.mItemOptions.setEnabled(isEnable);
            if (isEnable) {
                setupLocalStorage(dhChannel.getDhDevice());
            }

        }
    }

    public LocalStoragePresenter(T view, DHDevice dhDevice) {
        super(view);
        if (dhDevice != null) {
            boolean isEnable = !DeviceCapabilities.isArcOrAgwDevice(dhDevice);
            this.mItemOptions.setEnabled(isEnable);
            if (isEnable) {
                setupLocalStorage(dhDevice);
            }

        }
    }

    protected void setupLocalStorage(DHDevice device) {
        // This result overrides the constructor's setEnabled: the row stays only if the device is
        // not offline, has the LocalStorage ability, and is not shared in PaaS mode.
        boolean isEnable = !"offline".equalsIgnoreCase(device.getStatus()) && device.hasAbility("LocalStorage") && (!DeviceCapabilities.isPaasMode() || !DeviceChecks.isSharedDevice(device));
        this.mItemOptions.setEnabled(isEnable);
        if (isEnable) {
            this.device = device;
            this.mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_local_storage));
            boolean shared = DeviceChecks.isSharedDevice(device);
            // A shared device's row is made not clickable, as setDisableSwitch(true) clears
            // clickable, and it gets no status text, extras or target.
            this.mItemOptions.setDisableSwitch(shared);
            if (!shared) {
                String status = device.getSdcardStatus();
                if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {
                    this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_normal));
                } else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {
                    this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_abnormal));
                } else if (DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(status)) {
                    this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_no_storage));
                } else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {
                    this.mItemOptions.setSubtitle(this.mView.get().getContextInfo().getString(R.string.device_manager_recovering));
                }

                // The storage page receives the device id under "device_id"; setting a target
                // class also turns on the row's arrow.
                Bundle extras = new Bundle();
                extras.putString("device_id", device.getDeviceId());
                this.mItemOptions.setExtras(extras);
                this.mItemOptions.setTargetClass(LocalStorageActivity.class);
            }
        }

    }

    public void startTask() {
    }

    public void unInit() {
    }

    @Override
    public void onClick(View v) {
        // The tap is reported as an SD card event before the base class handles it.
        JJEvent.reportEvent(EventBean.EventType.sd_card2.type);
        super.onClick(v);
    }
}
