/*
 * Provides the settings row for the channel's camera switch, whose checked state means the camera
 * status is "on". The constructor enables the row when DeviceCapabilities reports close-camera
 * support, seeds the check from the channel, and blocks clicks on shared channels that lack the
 * configure function. dispatchData syncs the check from results that other screens push for the
 * same device and channel. onSwitchClick works out the target state and asks for confirmation only
 * before turning it on. It then writes the closeCamera ability and, on success, updates the row,
 * the channel object and the device cache. startTask loads nothing, because the state comes from
 * the channel itself.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CameraCoverOption<T extends KeyBaseContract.View2> extends SettingOption<T> {

    /**
     * Source of the ids and camera status. Its camera status is updated in place after a
     * successful switch.
     */
    protected DHChannel channel;

    protected BusinessHandler task;

    public CameraCoverOption(T mView, DHChannel channel) {
        super(mView);
        this.channel = channel;
        if (this.channel != null) {
            boolean isSupport = DeviceCapabilities.isCloseCameraSupported(channel);
            mItemOptions.setEnabled(isSupport);
            if (isSupport) {
                // The row is clickable unless the channel is shared and also lacks the configure
                // function. An owned channel, or a shared one that has configure, stays clickable.
                mItemOptions.setClickable(!(channel.isShared() &&!DeviceChecks.hasChannelFunction(channel,DHDevice.Function.configure.name())));
                mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_camera_cover));
                // The comparison is called on the constant, so a null camera status gives an
                // unchecked row instead of an exception.
                mItemOptions.setChecked(DHChannel.CameraStatus.on.name().equalsIgnoreCase(channel.getCameraStatus()));
            }
        }
    }

    @Override
    public void dispatchData(Bundle data) {
        // All three keys and a known channel are required. The ids are then compared without
        // regard to case, so data meant for another channel is ignored.
        if (data != null && data.containsKey("DEVICE_SETTING_RESPONSE_DATA") && data.containsKey("channel_id") &&
                data.containsKey("device_id") && channel != null) {
            String channelId = data.getString("channel_id");
            String deviceId = data.getString("device_id");
            if (channel.getDeviceId().equalsIgnoreCase(deviceId) && channel.getChannelId().equalsIgnoreCase(channelId)) {
                boolean isChecked = data.getBoolean("DEVICE_SETTING_RESPONSE_DATA");
                mItemOptions.setChecked(isChecked);
            }
        }
    }

    @Override
    public void startTask() {

    }

    @Override
    public void unInit() {
        // Cancelling and clearing queued messages keeps a pending switch result from touching the
        // row after teardown.
        if (task != null) {
            task.cancle();
            task.removeCallbacksAndMessages(null);
            task = null;
        }
    }

    @Override
    public void onSwitchClick(View v) {
        if (channel != null) {
            if (task != null) {
                task.cancle();
                task = null;
            }
            // The target is the opposite of the current check: checked gives false and unchecked
            // gives true.
            boolean newState = !mItemOptions.isChecked() ? true: false ;
            // The callback captures newState, so on success it applies the state that was
            // requested rather than flipping whatever the row shows at that moment.
            task = new BusinessCallback<T>(mView) {
                @Override
                public void onStart() {
                    startLoading();
                }

                @Override
                protected void onCompleted() {
                    stopLoading();
                }

                @Override
                protected void handleBusinessFinally(Message msg) {
                    if (mView.get().isViewActive()) {
                        if (msg.what == 1) {
                            boolean ret = (boolean) msg.obj;
                            if (ret) {
                                mItemOptions.setChecked(newState);
                                // Writing the status into the channel and the device cache lets
                                // other readers of the cache see the change without reloading.
                                channel.setCameraStatus(newState ? DHChannel.CameraStatus.on.name() : DHChannel.CameraStatus.off.name());
                                ProviderFactory.getDeviceCacheManager().updateCameraStatus(channel.getDeviceId(), channel.getChannelId(), channel.getCameraStatus());
                            } else {
                                mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                            }
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    }
                }
            };
            // Turning on waits for the right-hand confirm button. Cancel has no listener, and a
            // context that is not a FragmentActivity shows no dialog, so in both cases no request
            // is sent.
            if (newState) {
                showLCAlertDialog(mView.get().getContextInfo().getString(R.string.common_hint),
                        mView.get().getContextInfo().getString(R.string.device_manager_camera_cover_open_tip), new LCAlertDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int id, boolean isChecked) {
                                ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), true, task);
                            }
                        });
            } else {
                // Turning off needs no confirmation and goes straight to the device.
                ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.closeCamera.name(), false, task);
            }
        }
    }
}
