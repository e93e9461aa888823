/*
 * Sets up the "more settings" row that leads to DeviceMoreSettingActivity, for either a whole
 * device or one channel. Each constructor decides the enabled flag from DeviceCapabilities checks
 * and puts the device or channel into the extras under its own key. It also sets the target
 * activity, which shows the arrow, and request code 219. Nothing is loaded, so startTask and
 * unInit are empty.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class MoreSettingPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    public MoreSettingPresenter(T view, DHDevice dhDevice) {
        super(view);
        if (dhDevice != null) {
            // Title, extras and target are set even when this is false; a disabled row is still
            // hidden by ItemOptions.isVisible.
            boolean isEnable = this.hasAbiityInDevice(dhDevice);
            this.mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_more_setting));
            this.mItemOptions.setEnabled(isEnable);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHDEVICE_INFO", dhDevice);
            this.mItemOptions.setExtras(bundle);
            this.mItemOptions.setTargetClass(DeviceMoreSettingActivity.class);
            this.mItemOptions.setRequestCode(219);
        }

    }

    /**
     * True when any one of the seven device capability checks holds; for example, a device that
     * only supports reboot still enables the row.
     */
    private boolean hasAbiityInDevice(DHDevice device) {
        boolean isStandalone = DeviceCapabilities.isStandaloneCamera(device);
        boolean isLightControl = DeviceCapabilities.isLightControllable(device);
        boolean isSoundLight = DeviceCapabilities.hasSoundLightAlarm(device);
        boolean isRd = DeviceCapabilities.isRdSupported(device);
        boolean isReset = DeviceCapabilities.isRebootSupported(device);
        boolean isArc = DeviceCapabilities.isAlarmSupported(device);
        boolean isTimeFormat = DeviceCapabilities.isTimeFormatSupported(device);
        return isStandalone || isLightControl || isSoundLight || isRd || isReset || isArc || isTimeFormat;
    }

    public MoreSettingPresenter(T view, DHChannel mChannel) {
        super(view);
        // Stays false when the channel or its device is null, but then no other field of the row
        // is set either.
        boolean isEnable = false;
        if (mChannel != null && mChannel.getDhDevice() != null) {
            DHDevice dhDevice = mChannel.getDhDevice();
            boolean isMutiChnnel = DeviceChecks.isMultiChannelDevice(dhDevice);
            boolean dev = DeviceCapabilities.hasSoundLightAlarm(dhDevice);
            boolean sr = DeviceCapabilities.isSrSupported(dhDevice);
            boolean getHasChannelReset = DeviceCapabilities.isChannelRebootSupported(mChannel);
            boolean ch = DeviceCapabilities.isChannelSoundPlay(mChannel);
            boolean chrd = DeviceCapabilities.isChannelRdSupported(mChannel);
            boolean light = DeviceCapabilities.isChannelBreathingLight(mChannel);
            boolean arc = DeviceCapabilities.isChannelAlarmCapable(mChannel);
            boolean channelTimeFormat = DeviceCapabilities.isChannelTimeFormatSupported(mChannel);
            boolean chnResult = dev || sr || getHasChannelReset || ch || chrd || light || arc || channelTimeFormat;
            boolean isSupport = DeviceCapabilities.isChannelControllable(mChannel);
            // A multi-channel device enables the row only through isChannelControllable, so a
            // channel with a breathing light but no control support stays disabled. A
            // single-channel device enables it when any of the eight checks or that one holds.
            if (isMutiChnnel) {
                isEnable = isSupport;
            } else {
                isEnable = chnResult || isSupport;
            }

            this.mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_more_setting));
            this.mItemOptions.setEnabled(isEnable);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DHCHANNEL_INFO", mChannel);
            this.mItemOptions.setExtras(bundle);
            this.mItemOptions.setTargetClass(DeviceMoreSettingActivity.class);
            this.mItemOptions.setRequestCode(219);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startTask() {
    }

    public void unInit() {

    }
}
