/*
 * Backs a device-level sound and light alarm switch, read and written through DeviceManagerModel's
 * channel detail calls with the "sound-light" key. The constructor creates the model and shows the
 * row only for devices with that capability. startTask fetches the current state, and
 * onSwitchClick sends the opposite state, flipping the row once the device confirms. Both requests
 * are skipped when the device is null, and unInit cancels pending callbacks and releases the
 * model.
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
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SoundLightAlarmPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    protected DHDevice device;
    protected BusinessHandler loadTask;
    protected BusinessHandler switchTask;
    /**
     * Created in the constructor for any non-null device, even when the row ends up hidden, and
     * released in unInit.
     */
    protected DeviceManagerModel model;

    public SoundLightAlarmPresenter(T title, DHDevice device) {
        super(title);
        this.device = device;
        // A null device leaves model null and the row at its defaults; startTask and onSwitchClick
        // then do nothing.
        if (device != null) {
            model = new DeviceModelImpl();
            // The row is shown only when the device has the sound and light alarm capability, and
            // its title is set only in that case.
            boolean hasLightAlarm = DeviceCapabilities.hasSoundLightAlarm(device);
            mItemOptions.setVisible(hasLightAlarm);
            if (hasLightAlarm) {
                mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_sound_light_alarm));
            }
        }

    }


    @Override
    public void startTask() {
        // With no device neither a fetch nor a loading indicator happens.
        if (device != null) {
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
                            boolean enabled = (boolean) msg.obj;
                            // On success the switch takes the fetched state. On failure only the
                            // load-failed text is shown and the row keeps its enabled state.
                            mItemOptions.setSwitchChecked(enabled);
                        } else {
                            mItemOptions.setContent(mView.get().getContextInfo().getString(
                                    R.string.device_manager_load_failed));
                        }
                    }
                }
            };
            // The channel id is passed as an empty string, so only the device id and the
            // "sound-light" key select the setting.
            model.startChannelDetail(device.getDeviceId(), "", "sound-light", loadTask);
        }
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
        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onSwitchClick(View v) {
        if (device != null) {
            // The previous switch request is cancelled so only one switch callback is held.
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
                        // msg.obj reports whether the device accepted the change. Only on
                        // acceptance does the row flip from its value at reply time; a refusal or
                        // a failed call shows the network error toast.
                        if (msg.what == 1) {
                            boolean enabled = (boolean) msg.obj;
                            if (!enabled) {
                                mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                            } else {
                                mItemOptions.setSwitchChecked(!mItemOptions.isSwitchChecked());
                            }
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    }
                }
            };
            // The requested value is the opposite of the row's state when the click arrives. For
            // example, a checked row sends false.
            model.setChannelDetail(device.getDeviceId(), "", "sound-light", !mItemOptions.isSwitchChecked(), switchTask);
        }
    }
}
