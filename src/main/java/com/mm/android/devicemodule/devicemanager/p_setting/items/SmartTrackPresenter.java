/*
 * Backs a smart tracking on/off row for one channel, reading and writing the smartTrack ability
 * through the device net provider. startTask loads the current state into both mItemOptions and
 * the view's setSwitchState. onSwitchClick sends the opposite state and flips the row only after
 * the device confirms. loadTask and switchTask each hold one pending callback; starting a new one
 * cancels the old, and unInit cancels both.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.SwitchContract;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * @Description: 智能跟踪
 */
public class SmartTrackPresenter<T extends SwitchContract.View2> extends SettingOption<T> {

    protected DHChannel channel;
    protected BusinessHandler loadTask;
    protected BusinessHandler switchTask;

    /**
     * The view passed in also serves as the target for setSwitchState, so it must implement
     * SwitchContract.View2.
     */
    public SmartTrackPresenter(T t, DHChannel c) {
        super(t);
        channel = c;
        // With a null channel the row keeps its defaults and startTask returns at once.
        if (channel != null) {
            // The row is enabled only when the channel allows senior configuration, while the
            // title is set in either case.
            boolean isConfigurable = DeviceChecks.isChannelSeniorConfigurable(channel);
            mItemOptions.setEnabled(isConfigurable);
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_smart_track));
        }
    }

    @Override
    public void startTask() {
        if (channel == null) {
            return;
        }
        // The previous fetch is cancelled before a new one replaces it, so only one load callback
        // is held.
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
                if (mView.get().isViewActive()) {
                    // what == 1: the request succeeded
                    if (msg.what == 1) {
                        // On success the state goes to both the row and the view, keeping the two
                        // in step.
                        boolean enabled = (boolean) msg.obj;
                        mItemOptions.setSwitchChecked(enabled);
                        mView.get().setSwitchState(enabled);
                    } else {
                        mItemOptions.setContent(mView.get().getContextInfo().getString(
                                R.string.device_manager_load_failed));
                        // After a failed load the row is disabled, so no toggle is offered from an
                        // unknown state.
                        mItemOptions.setEnabled(false);
                    }
                }
            }
        };
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartTrack.name(), loadTask);

    }

    @Override
    public void unInit() {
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
                    // msg.what == 1 means the call returned, and msg.obj reports whether the
                    // device accepted the change; a false value is shown as the same network error
                    // as a failed call.
                    if (msg.what == 1) {
                        boolean enabled = (boolean) msg.obj;
                        if (!enabled) {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        } else {
                            // The row flips from its value at reply time rather than taking a
                            // captured target. For example, a row that is off when the request
                            // sends true becomes on, and setSwitchState(true) is then forwarded.
                            mItemOptions.setSwitchChecked(!mItemOptions.isSwitchChecked());
                            enabled = mItemOptions.isSwitchChecked();
                            mView.get().setSwitchState(enabled);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                    }
                }
            }
        };

        // The requested value is the opposite of the row's state when the click arrives.
        ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                DHDevice.AbilitysSwitch.smartTrack.name(), !mItemOptions.isSwitchChecked(), switchTask);
    }
}
