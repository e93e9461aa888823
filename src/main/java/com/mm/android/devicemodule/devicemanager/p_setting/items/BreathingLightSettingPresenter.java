/*
 * Drives one settings row for a device's or channel's breathing light. The constructors decide
 * whether the row shows and keep the device id. startTask reads the light's current state over the
 * net provider, and onSwitchClick asks the device for the opposite state. Each request runs
 * through a BusinessCallback held in a field, so a new request first cancels the pending one of
 * its kind, and unInit cancels and clears both. Replies reach the row only while the view reports
 * itself active.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BreathingLightSettingPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    /**
     * Pending toggle request, replaced on each click and cancelled and cleared in unInit.
     */
    protected BusinessHandler switchTask;
    protected BusinessHandler loadTask;

    /**
     * Set only when the row is supported, and both requests send it, so for a hidden row it stays
     * null.
     */
    protected String deviceId;

    public BreathingLightSettingPresenter(T view, DHDevice device) {
        super(view);
        // A null device leaves the row at its defaults and deviceId null.
        if (device != null) {
            boolean supportLightControl = DeviceCapabilities.isLightControllable(device);
            initState(supportLightControl, device);
        }
    }

    public BreathingLightSettingPresenter(T view, DHChannel channel) {
        super(view);
        if(channel != null){
            boolean supportBreathingLight = DeviceCapabilities.isChannelBreathingLight(channel);
            initState(supportBreathingLight,channel.getDhDevice());
            // An owned channel is always enabled; a shared one only when it grants the configure
            // function.
            boolean enable = !channel.isShared() || DeviceChecks.hasChannelFunction(channel, DHDevice.Function.configure.name());
            mItemOptions.setEnabled(enable);
        }
    }

    protected void initState(boolean enable, DHDevice device) {
        // Visibility follows the support flag, while the title and deviceId are filled in only
        // when supported.
        if(device != null){
            mItemOptions.setVisible(enable);
            if (enable) {
                this.deviceId = device.getDeviceId();
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_light));
            }
        }
    }

    @Override
    public void startTask() {
        // Cancelling the earlier load keeps a late reply from overwriting the state this load
        // returns.
        if (loadTask != null) {
            loadTask.cancle();
            loadTask = null;
        }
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
                // The active check stops replies that arrive after the view is gone from touching
                // the row.
                if (mView.get().isViewActive()) {
                    // what == 1 brings the light's state as a Boolean in obj; any other value
                    // shows the load-failed text and disables the row instead of guessing a state.
                    if (msg.what == 1) {
                        boolean isOn = (boolean) msg.obj;
                        mItemOptions.setSwitchChecked(isOn);
                    } else {
                        mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        mItemOptions.setEnabled(false);
                    }
                }
            }
        };
        // The ability is named by the breathingLight enum constant's name, and the same name is
        // used when setting it.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.breathingLight.name(), loadTask);
    }

    @Override
    public void unInit() {
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
        if (loadTask != null) {
            loadTask.cancle();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }
    }

    @Override
    public void onSwitchClick(View view) {
        // Only the latest click's reply is handled; an earlier pending request is cancelled first.
        if (switchTask != null) {
            switchTask.cancle();
            switchTask = null;
        }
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
                        // For a set request obj tells whether the device accepted; only then is
                        // the switch flipped locally, e.g. unchecked, request true, accepted, now
                        // checked.
                        if ((boolean) msg.obj) {
                            mItemOptions.setSwitchChecked(!mItemOptions.isSwitchChecked());
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        };
        // Sends the inverse of the current check state; the switch itself changes only when the
        // reply confirms it.
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.breathingLight.name(), !mItemOptions.isSwitchChecked(), switchTask);
    }
}
