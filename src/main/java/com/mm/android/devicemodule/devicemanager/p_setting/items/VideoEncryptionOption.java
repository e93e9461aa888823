/*
 * Provides the settings row for custom video encryption, which opens VideoEncryptionActivity. One
 * constructor takes a device and allows it unless it is an ARC or AGW device. The other takes a
 * channel, allows it unless its device has several channels, and adds the channel to the extras.
 * bindDevice then recomputes the enabled state and sets up the title, extras, target, request code
 * 203 and the open/not-open subtitle. When that screen returns, onActivityResult reloads the
 * device from the cache and refreshes the extras and subtitle.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.p_videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class VideoEncryptionOption<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {

    /**
     * The device shown by the row. It is replaced by the cached copy after the encryption screen
     * returns.
     */
    private DHDevice device;

    public VideoEncryptionOption(T mView, DHDevice device) {
        super(mView);
        if (device != null) {
            boolean isSupport = !DeviceCapabilities.isArcOrAgwDevice(device);
            mItemOptions.setEnabled(isSupport);
            if (isSupport) {
                bindDevice(device);
            }
        }
    }

    public VideoEncryptionOption(T mView,DHChannel dhChannel) {
        super(mView);
        if (dhChannel != null) {
            boolean isSupport = !DeviceChecks.isMultiChannelDevice(dhChannel.getDhDevice());
            mItemOptions.setEnabled(isSupport);
            if(isSupport){
                bindDevice(dhChannel.getDhDevice());
                // bindDevice has just created the extras, so the channel is stored beside
                // DEVICE_INFO.
                if(mItemOptions.getExtras()!=null){
                    mItemOptions.getExtras().putSerializable("CHANNEL_INFO",dhChannel);
                }
            }
        }
    }

    protected void bindDevice(DHDevice device) {
        this.device = device;
        if (this.device != null) {
            // The row is enabled for an online device that has the "CK" ability or is a doorbell,
            // is not a chime, and is not a shared device in PaaS mode. For example, an online
            // doorbell without "CK" that is not shared is enabled.
            boolean isSupport = ! "offline".equalsIgnoreCase(this.device.getStatus()) &&
                    (this.device.hasAbility("CK") || DeviceChecks.isDoorbell(this.device))
                    && !DeviceChecks.isChime(device) && !(DeviceCapabilities.isPaasMode() && DeviceChecks.isSharedDevice(this.device));
            // This overwrites the constructor's result, so a device that passed there can still
            // end up disabled here.
            mItemOptions.setEnabled(isSupport);

            // The title, target and extras are set even when the row is disabled.
            mItemOptions.setTitle(mView.get().getContextInfo().getResources().getString(R.string.mobile_common_custom_video_encryption));
            Bundle bundle = new Bundle();
            bundle.putSerializable("DEVICE_INFO", this.device);
            mItemOptions.setExtras(bundle);
            mItemOptions.setTargetClass(VideoEncryptionActivity.class);
            mItemOptions.setRequestCode(203);
            // The comparison is called on the constant, so a null encrypt mode shows "not open".
            mItemOptions.setSubtitle(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(this.device.getEncryptMode())?
                    mView.get().getContextInfo().getString(R.string.device_manager_open):
                    mView.get().getContextInfo().getString(R.string.device_manager_not_open));
        }
    }

    @Override
    public void startTask() {

    }

    @Override
    public void unInit() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the row refreshes after every return from the screen,
        // including a cancel.
        if (requestCode == 203) {
            device = ProviderFactory.getDeviceCacheManager().getDevice(device.getDeviceId());
            if(mItemOptions.getExtras()!=null) {
                mItemOptions.getExtras().putSerializable("DEVICE_INFO", device);
            }
            mItemOptions.setSubtitle(DHDevice.EncryptMode.custom.name().equalsIgnoreCase(device.getEncryptMode()) ?
                    mView.get().getContextInfo().getString(R.string.device_manager_open) :
                    mView.get().getContextInfo().getString(R.string.device_manager_not_open));
        }
    }
}
