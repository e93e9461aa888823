/*
 * Backs an image flip switch for one channel, read and written through DeviceManagerModel's
 * reverse mode calls. The constructor shows the row only for controllable channels and disables it
 * on shared channels that lack the configure function. startTask loads the mode into the switch
 * and mirrors it into the device cache as Reverse or Normal. onSwitchClick sends the opposite mode
 * and, once the device confirms, flips the switch and updates the cache the same way. unInit
 * releases the model and cancels both callbacks.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * F is the model type, filled with a DeviceModelImpl through a cast that is unchecked under
 * erasure.
 */
public class SurfaceFlipPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends
        SettingOption<T> {

    protected BusinessCallback loadTask;
    protected F model;
    protected BusinessCallback switchTask;
    /**
     * Source of the device and channel ids for both the model calls and the cache updates.
     */
    protected DHChannel channel;

    public SurfaceFlipPresenter(T title, DHChannel channel) {
        super(title);
        this.channel = channel;
        // With a null channel model stays null, yet startTask and onSwitchClick call model and
        // read channel, so both rely on a non-null channel.
        if (this.channel != null) {
            boolean isControllable = DeviceCapabilities.isChannelControllable(channel);
            mItemOptions.setVisible(isControllable);
            if (isControllable) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_surface_flip));
                mItemOptions.setSubTitle(mView.get().getContextInfo()
                        .getString(R.string.device_manager_surface_flip_tip));
                model = (F) new DeviceModelImpl();
                // The row is read-only only for a shared channel without the configure function.
                // For example, a shared channel with configure stays editable, as does any
                // unshared channel.
                boolean readOnly = channel.isShared()
                        && !DeviceChecks.hasChannelFunction(channel, DHDevice.Function.configure.name());
                mItemOptions.setEnabled(readOnly ? false : true);
            }
        }
    }

    @Override
    public void startTask() {
        loadTask = new BusinessCallback<T>(mView) {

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
                    // what == 1: the request succeeded
                    if (msg.what == 1) {
                        // A checked switch means reversed: true is cached as Reverse and false as
                        // Normal, so the cache matches what the device reported.
                        boolean aBoolean = (boolean) msg.obj;
                        mItemOptions.setSwitchChecked(aBoolean);
                        ProviderFactory.getDeviceCacheManager().updateChannelOverturn(channel.getDeviceId(),
                                channel.getChannelId(),
                                aBoolean ? DHChannel.OverturnStatus.Reverse.name() :
                                        DHChannel.OverturnStatus.Normal.name());
                    } else {
                        mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        // After a failed load the row is disabled, so no flip is offered from an
                        // unknown mode.
                        mItemOptions.setEnabled(false);
                    }
                }
            }
        };
        // The reply arrives on loadTask with the current reverse flag in msg.obj.
        model.getReverseMode(channel.getDeviceId(), channel.getChannelId(), loadTask);
    }

    @Override
    public void unInit() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (loadTask != null) {
            loadTask.cancle();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }

        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
    }

    @Override
    public void onSwitchClick(View v) {
        // The base click handling runs first, and the request is built afterwards.
        super.onSwitchClick(v);
        switchSurfaceFlip();
    }

    private void switchSurfaceFlip() {
        switchTask = new BusinessCallback<T>(mView) {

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
                        // msg.obj reports whether the device accepted the new mode; a refusal is
                        // shown with the same network error toast as a failed call.
                        boolean aBoolean = (boolean) msg.obj;
                        if (aBoolean) {
                            // The switch flips first, and the cache value is then derived from the
                            // new checked state. For example, an unchecked switch becomes checked
                            // and Reverse is written to the cache.
                            mItemOptions.setSwitchChecked(!mItemOptions.isSwitchChecked());
                            String overturnStatus;
                            if (mItemOptions.isSwitchChecked()) {
                                overturnStatus = DHChannel.OverturnStatus.Reverse.name();
                            } else {
                                overturnStatus = DHChannel.OverturnStatus.Normal.name();
                            }
                            ProviderFactory.getDeviceCacheManager().updateChannelOverturn(channel.getDeviceId(),
                                    channel.getChannelId(),
                                    overturnStatus);
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        };

        // The requested mode is the opposite of the switch's state when the click arrives, so a
        // checked switch sends false, which means normal.
        model.setReverseMode(channel.getDeviceId(), channel.getChannelId(), !mItemOptions.isSwitchChecked(), switchTask);
    }
}
