/*
 * Provides the speech interaction settings row for a device that supports it. The constructor
 * enables the row on support and then creates the model, title, device_id extra,
 * VoiceInteractionActivity target, request code 216 and transition animation. startTask asks the
 * model for the current state, shows it as the subtitle, and stores it in the extras, so the
 * target screen opens with that value. onActivityResult applies the state that screen returns
 * under result code 30002. unInit cancels the query and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.devicemodule.devicemanager.p_voiceinteraction.VoiceInteractionActivity;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * 语音交互项
 */
public class VoiceInteractionOption<T extends MvpView, F extends DeviceManagerModel> extends SettingOption<T> {

    protected DHDevice device;

    protected BusinessHandler loadTask;

    /**
     * The model is created only for supported devices. startTask's enabled check keeps a null
     * model from being used.
     */
    protected F model;

    public VoiceInteractionOption(T mView, DHDevice device) {
        super(mView);
        this.device = device;
        if (this.device != null) {
            boolean isSupport = DeviceCapabilities.isSrSupported(device);
            mItemOptions.setEnabled(isSupport);
            if (isSupport) {
                // This is an unchecked cast: the concrete model is always DeviceModelImpl,
                // whatever F is.
                model = (F) new DeviceModelImpl();
                Bundle bundle = new Bundle();
                bundle.putString("device_id", this.device.getDeviceId());
                mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_voice_interaction));
                mItemOptions.setTargetClass(VoiceInteractionActivity.class);
                mItemOptions.setExtras(bundle);
                mItemOptions.setRequestCode(216);
                openTransitionAnimation();
            }
        }
    }

    @Override
    public void startTask() {
        // Only rows enabled by the constructor query the device, and only those have a model and
        // extras.
        if (device != null && mItemOptions.isEnabled()) {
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
                        // The value stays -1 when the query fails, and that -1 is what goes into
                        // the extras.
                        int type = -1;
                        if (msg.what == 1) {
                            type = (int) msg.obj;
                            // An obj of 1 shows "open", and any other number shows "not open".
                            mItemOptions.setSubtitle(type == 1 ? mView.get().getContextInfo().getString(R.string.device_manager_open) :
                                    mView.get().getContextInfo().getString(R.string.device_manager_not_open));
                        } else {
                            mItemOptions.setSubtitle(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                        }
                        // This writes on failure as well, so the extras always hold the latest
                        // result.
                        mItemOptions.getExtras().putInt("SPEECH_INTERACTION_ENABLE", type);
                    }
                }
            };
            model.getSpeechRecognition(device.getDeviceId(), "", loadTask);
        }
    }

    @Override
    public void unInit() {
        if (loadTask != null) {
            loadTask.cancle();
            loadTask.removeCallbacksAndMessages(null);
            loadTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 30002 with data updates the row. Other results leave the last loaded
        // state.
        if (requestCode == 216) {
            switch (resultCode) {
                case 30002:
                    if (data != null) {
                        boolean isOpen = data.getBooleanExtra("SPEECH_INTERACTION_ENABLE", false);
                        mItemOptions.setSubtitle(isOpen ? mView.get().getContextInfo().getString(R.string.device_manager_open) :
                                mView.get().getContextInfo().getString(R.string.device_manager_not_open) );
                        // The boolean is stored as 1 or 0 to match the int form that startTask
                        // writes under the same key.
                        mItemOptions.getExtras().putInt("SPEECH_INTERACTION_ENABLE", isOpen ? 1:0);
                    }
                    break;

            }
        }
    }
}
