/*
 * Shows an on/off switch for a device's instantDisAlarm ability. startTask reads the current
 * state, and a switch click writes the opposite state. Reads and writes both go through
 * ProviderFactory's device net provider, with switchTask for the read and confirmTask for the
 * write; each is cancelled and replaced before reuse. Turning on waits for the confirmation
 * dialog, while turning off is sent at once. This presenter sets the checked state only after a
 * read or a successful write reports back.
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
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

@SuppressWarnings("unchecked")
public class InstantDisAlarmSettingPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {
    protected F model;
    protected BusinessCallback switchTask, confirmTask;
    protected DHDevice device;

    public InstantDisAlarmSettingPresenter(T view, DHDevice dhDevice) {
        super(view);
        this.device = dhDevice;
        if (dhDevice != null) {
            // When the device does not support the ability, the row is disabled and no title,
            // model or clickability is set.
            boolean enable = DeviceCapabilities.isInstantAlarmSupported(dhDevice);
            mItemOptions.setEnabled(enable);
            if (enable) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_instant_dis_alarm));
                model = (F) new DeviceModelImpl();
                // A shared device gets a switch that cannot be clicked.
                boolean hasAuth = device.isShare();
                mItemOptions.setClickable(!hasAuth);
            }
        }
    }

    @Override
    public void startTask() {
        // A previous read is cancelled and its queued messages are dropped first, so a stale reply
        // cannot overwrite the new one.
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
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
                        // On success, obj is a Boolean holding the current switch state, unboxed
                        // here. On failure the row shows load-failed and is made non-clickable, so
                        // a state that was never read cannot be toggled.
                        boolean status = (boolean) msg.obj;
                        mItemOptions.setChecked(status);
                    } else {
                        mItemOptions.setSubtitle(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        mItemOptions.setClickable(false);
                    }
                }
            }

        };
        // Reads the instantDisAlarm state for this device id, and the reply goes to switchTask.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), switchTask);
    }

    @Override
    public void unInit() {
        if (model != null) {
            model.release();
            model = null;
        }
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
        if (confirmTask != null) {
            confirmTask.cancle();
            confirmTask.removeCallbacksAndMessages(null);
            confirmTask = null;
        }
    }

    @Override
    public void onSwitchClick(View v) {
        // The base handling runs first; the toggle then works from mItemOptions.isChecked().
        super.onSwitchClick(v);
        toggleInstantDisAlarm();
    }

    private void toggleInstantDisAlarm() {
        // Only one write callback is live at a time; an earlier pending write is cancelled here.
        if (confirmTask != null) {
            confirmTask.cancle();
            confirmTask.removeCallbacksAndMessages(null);
            confirmTask = null;
        }
        // The target is taken from the current checked state. For example, unchecked gives
        // targetState true, which takes the dialog path below.
        final boolean targetState = !mItemOptions.isChecked();
        confirmTask = new BusinessCallback<T>(mView) {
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
                        // obj reports whether the write succeeded. If true, the switch moves to
                        // targetState. If false, or if what != 1, a failure toast is shown and the
                        // switch keeps its state.
                        boolean next = (boolean) msg.obj;
                        if (next) {
                            mItemOptions.setChecked(targetState);
                        } else {
                            mView.get().showToastInfo(R.string.device_manager_operate_failed);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.device_manager_operate_failed);
                    }
                }
            }
        };
        if (targetState) {
            // Turning on asks for confirmation first
            showLCAlertDialog(mView.get().getContextInfo().getString(R.string.common_hint),
                    mView.get().getContextInfo().getString(R.string.device_manager_instant_dis_alarm_tip),
                    mView.get().getContextInfo().getString(R.string.device_manager_instant_dis_alarm_conform),
                    new LCAlertDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LCAlertDialog lcAlertDialog, int index, boolean checked) {
                            // Nothing is sent until this listener runs, and confirmTask is read at
                            // click time. If a later toggle has already replaced confirmTask, the
                            // reply goes to that newer callback and its targetState.
                            ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), true, confirmTask);
                        }
                    });
        } else {
            // Turning off needs no confirmation and sends false straight away.
            ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(device.getDeviceId(), DHDevice.AbilitysSwitch.instantDisAlarm.name(), false, confirmTask);
        }
    }

}
