/*
 * Drives one switch row in a device settings screen that reads and changes a channel's audio
 * encode ability through the device net provider. The constructor decides from the channel's
 * capabilities and sharing whether the row is shown and enabled. startTask fetches the current
 * state into mItemOptions, and onSwitchClick sends the opposite state. Turning the ability on is
 * sent at once, while turning it off first shows a confirmation dialog and sends the request only
 * from the dialog's click listener. loadTask and switchTask each hold one pending callback; a new
 * request cancels the previous one, and unInit cancels both and releases the model.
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
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * T is the view contract the callbacks report to. F is the model type, filled with a
 * DeviceModelImpl through a cast that is unchecked under erasure.
 */
public class AudioEncodeSettingPresenter<T extends KeyBaseContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {
    protected DHChannel channel;
    protected F model;
    /**
     * Pending fetch of the current switch state, replaced on each startTask call and cleared in
     * unInit.
     */
    protected BusinessCallback loadTask;
    /**
     * Pending set request from the last switch click. The dialog listener reads this field when
     * its button is clicked, not when the dialog opens.
     */
    protected BusinessCallback switchTask;

    public AudioEncodeSettingPresenter(T title, DHChannel channel) {
        super(title);
        this.channel = channel;
        // With a null channel nothing is configured and model stays null, yet startTask
        // dereferences channel, so it relies on a non-null channel.
        if (this.channel != null) {
            // The row is shown only for channels that can carry audio, and only then are the
            // title, model and enabled state set.
            boolean audioCapable = DeviceCapabilities.isChannelAudioCapable(channel);
            mItemOptions.setVisible(audioCapable);
            if (audioCapable) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_audio_encode_control));
                model = (F) new DeviceModelImpl();
                // Shared channels get a read-only switch, since enabled is the negation of
                // isShared.
                boolean shared = this.channel.isShared();
                mItemOptions.setEnabled(!shared);
            }
        }
    }


    @Override
    public void startTask() {
        // Cancelling and clearing the old handler's queue keeps a late reply from an earlier fetch
        // from overwriting the newer result.
        if (loadTask != null) {
            loadTask.cancle();
            loadTask.removeCallbacksAndMessages(null);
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
                // Replies that arrive after the view is no longer active are ignored, so no widget
                // is touched on a dead screen.
                if (mView.get().isViewActive()) {
                    // what == 1: the request succeeded
                    if (msg.what == 1) {
                        // On success, msg.obj carries the current on/off state as a Boolean, which
                        // is unboxed here.
                        boolean aBoolean = (boolean) msg.obj;
                        mItemOptions.setSwitchChecked(aBoolean);
                    } else {
                        // On failure the row shows the load-failed text and is disabled, so the
                        // user can't toggle a state that was never read.
                        mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        mItemOptions.setEnabled(false);
                    }

                }
            }
        };

        // The ability is named by the enum constant's name string, and the reply arrives on
        // loadTask.
        ProviderFactory.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), DHDevice.AbilitysSwitch.audioEncodeControl.name(), loadTask);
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
        super.onSwitchClick(v);
        switchAudioEncode();
    }

    private void switchAudioEncode() {
        if (switchTask != null) {
            switchTask.cancle();
            switchTask.removeCallbacksAndMessages(null);
            switchTask = null;
        }
        // The target is the opposite of what the switch shows now. It is captured as final so the
        // callback applies exactly this value. For example, if the switch shows on, switchStatus
        // is false and the off path with its dialog is taken.
        final boolean switchStatus = !mItemOptions.isSwitchChecked();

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
                    // what == 1: the request succeeded
                    if (msg.what == 1) {
                        boolean aBoolean = (boolean) msg.obj;
                        // msg.what == 1 only means the call returned; msg.obj says whether the
                        // device accepted the change, and only then is the switch moved to
                        // switchStatus.
                        if (aBoolean) {
                            mItemOptions.setSwitchChecked(switchStatus);
                        } else {
                            mView.get().showToastInfo(R.string.device_manager_operate_failed);
                        }
                    } else {
                        mView.get().showToastInfo(R.string.device_manager_operate_failed);
                    }

                }
            }
        };
        // Turning the ability on needs no confirmation.
        if (switchStatus) {
            ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                    DHDevice.AbilitysSwitch.audioEncodeControl.name(), true, switchTask);
        } else {
            String string = mView.get().getContextInfo().getString(R.string.common_hint);
            // The v2 tip is chosen when the channel supports the v2 control or its device has
            // several channels; otherwise the plain tip is used.
            String message = DeviceCapabilities.isChannelAudioEncodeControlV2(channel) || DeviceCapabilities.hasMultipleChannels(channel) ?
                    mView.get().getContextInfo().getString(R.string.device_manager_audio_encode_v2_control_tip) :
                    mView.get().getContextInfo().getString(R.string.device_manager_audio_encode_control_tip);
            String cancleText = mView.get().getContextInfo().getString(R.string.device_manager_audio_encode_control_ctip);
            // The off request is sent only from this listener, so until it fires the switch keeps
            // its current state.
            showLCAlertDialog(string, message, cancleText, new LCAlertDialog.ButtonClickListener() {
                @Override
                public void onClick(LCAlertDialog dialog, int id, boolean isChecked) {
                    // The dialog's id and isChecked arguments are not read; any call of this
                    // listener sends the off request.
                    ProviderFactory.getDHDeviceNetProvider().setAbilityStatus(channel.getDeviceId(), channel.getChannelId(),
                            DHDevice.AbilitysSwitch.audioEncodeControl.name(), false, switchTask);
                }
            });
        }

    }
}
