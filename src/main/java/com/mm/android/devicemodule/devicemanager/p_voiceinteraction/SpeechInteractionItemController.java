/*
 * Drives the voice interaction switch row. It takes the initial state from the arguments or
 * fetches it from the device, and writes changes back through the device model. Each request uses
 * a BusinessCallback that shows loading while it runs and, if the view is still active, updates
 * the row, the view's sub-entries and the activity result. The switch flips only after a write
 * succeeds. unInit must be called when the view goes away, to cancel both callbacks and the
 * model's tasks.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.SpeechContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_setting.items.SettingOption;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SpeechInteractionItemController<T extends SpeechContract.View2, F extends DeviceManagerModel> extends SettingOption<T> {

    /**
     * With a null device the model stays unset, and startTask and onSwitchClick return early.
     */
    protected DHDevice mDHDevice;
    protected F mDeviceManagerModel;

    //获取智能语音设置项能力
    protected BusinessHandler mGetSpeechRecognitionHandler;
    //设置智能语音设置项能力
    protected BusinessHandler mSetSpeechRecognitionHandler = new BusinessCallback<T>(mView) {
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
            if (!mView.get().isViewActive()) {
                return;
            }
            // Only what == 1 with obj true flips the switch. Any other outcome shows the network
            // error toast and leaves the switch unchanged.
            if (msg.what == 1) {
                if ((Boolean) msg.obj) {
                    // Flipping rather than setting keeps the row in step with the value
                    // onSwitchClick sent, which is always the opposite of the current state.
                    mItemOptions.setChecked(!mItemOptions.isChecked());
                    mView.get().updateSpeechInteractionEnable(mItemOptions.isChecked());
                    mView.get().setResult(mItemOptions.isChecked());
                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                }

            } else {
                mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);

            }
        }
    };

    public SpeechInteractionItemController(final T view, final DHDevice device) {
        super(view);
        mDHDevice = device;
        if (mDHDevice != null) {
            mDeviceManagerModel = (F) new DeviceModelImpl();
            boolean displayQuickListLabel = false;
            // The switch can be toggled only for devices that are not shared.
            if (!DeviceChecks.isSharedDevice(mDHDevice)) {
                displayQuickListLabel = true;
            }
            mItemOptions.setSwitchEnable(displayQuickListLabel);
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_voice_interaction));
            mItemOptions.setSubtitle(mView.get().getContextInfo().getString(R.string.device_manager_voice_interaction_tip));
        }
    }

    @Override
    public void dispatchData(final Bundle bundle) {
        // The key holds 1 for on and 0 for off. When the key is absent, result stays -1 and the
        // state is fetched from the device. Any other value changes nothing and starts no request.
        int result = -1;
        if (bundle != null && bundle.containsKey("SPEECH_INTERACTION_ENABLE")) {
            result = bundle.getInt("SPEECH_INTERACTION_ENABLE");
        }
        if (result == 1) {
            mItemOptions.setChecked(true);
            mView.get().updateSpeechInteractionEnable(true);
        } else if (result == 0) {
            mItemOptions.setChecked(false);
            mView.get().updateSpeechInteractionEnable(false);
        } else if (result == -1) {
            startTask();
        }
    }

    @Override
    public void startTask() {
        if (mDHDevice == null) {
            return;
        }
        // A previous read that is still running is cancelled, so only the newest result updates
        // the row.
        if (mGetSpeechRecognitionHandler != null) {
            mGetSpeechRecognitionHandler.cancle();
            mGetSpeechRecognitionHandler = null;
        }
        mGetSpeechRecognitionHandler = new BusinessCallback<T>(mView) {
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
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // obj is an Integer here; 1 means on and any other value means off.
                    int result = (Integer) msg.obj;
                    mItemOptions.setChecked(result == 1);
                    mView.get().updateSpeechInteractionEnable(mItemOptions.isChecked());
                    mView.get().setResult(mItemOptions.isChecked());
                } else {
                    // On failure the checked state stays as it was, and the row shows a
                    // load-failed text.
                    mItemOptions.setStateText(mView.get().getContextInfo().getString((R.string.device_manager_load_failed)));
                }
            }
        };
        mDeviceManagerModel.getSpeechRecognition(mDHDevice.getDeviceId(), "", mGetSpeechRecognitionHandler);
    }

    @Override
    public void onSwitchClick(final View view) {
        if (mDHDevice == null) {
            return;
        }
        // Sends the opposite of the current checked state: checked sends 0, unchecked sends 1. The
        // row changes only in the write callback.
        mDeviceManagerModel.setSpeechRecognition(mDHDevice.getDeviceId(), "", mItemOptions.isChecked() ? 0 : 1, mSetSpeechRecognitionHandler);
    }

    @Override
    public void unInit() {
        if (mGetSpeechRecognitionHandler != null) {
            mGetSpeechRecognitionHandler.cancle();
            mGetSpeechRecognitionHandler.removeCallbacksAndMessages(null);
            mGetSpeechRecognitionHandler = null;
        }
        if (mSetSpeechRecognitionHandler != null) {
            mSetSpeechRecognitionHandler.cancle();
            mSetSpeechRecognitionHandler.removeCallbacksAndMessages(null);
            mSetSpeechRecognitionHandler = null;
        }
        if (mDeviceManagerModel != null) {
            mDeviceManagerModel.cancelAllTasks();
            mDeviceManagerModel = null;
        }
    }
}
