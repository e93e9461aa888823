/*
 * Drives the switch row that turns device logging on or off. The state passed in decides what
 * startTask does: STATE_OPEN or STATE_CLOSED set the switch directly, while any other value reads
 * the state from the device through the RDv2 or RD model call. A click sends the opposite of the
 * switch and flips the switch only when the device accepts. The state field follows each confirmed
 * value, and getState exposes it to the holder of the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceLogSwitchPresenter<T extends MvpView,F extends DeviceManagerModel> extends SettingOption<T> {
    /**
     * Codes passed in and returned by getState; any other value counts as unknown and makes
     * startTask load from the device.
     */
    public static int STATE_OPEN = 101;
    public static int STATE_CLOSED = 100;

    protected F model;
    protected DHDevice device;
    /**
     * Last known log state as one of the two codes, or the unknown value the constructor received.
     */
    protected int state;
    protected BusinessHandler switchTask;
    protected BusinessHandler loadTask;

    /**
     * With a null device nothing else is set and the model stays null; onSwitchClick then does
     * nothing.
     */
    public DeviceLogSwitchPresenter(T view, DHDevice dhDevice, int state) {
        super(view);
        this.device = dhDevice;
        if(device != null) {
            // Shared devices show the switch but disable it.
            boolean enable = !DeviceChecks.isSharedDevice(device);
            mItemOptions.setEnabled(enable);
            this.model = (F) new DeviceModelImpl();

            this.state = state;
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_device_log));
        }
    }

    @Override
    public void startTask() {
        // A known state sets the switch without any network read.
        if(state == STATE_OPEN) {
            mItemOptions.setSwitchChecked(true);
        }else if (state == STATE_CLOSED){
            mItemOptions.setSwitchChecked(false);
        }else{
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
                        if (msg.what == 1) {
                            boolean isOpen = (boolean) msg.obj;
                            mItemOptions.setSwitchChecked(isOpen);
                            // Keeping state in step lets getState report the loaded value.
                            state = isOpen ? STATE_OPEN : STATE_CLOSED;
                        } else {
                            mItemOptions.setContent(mView.get().getContextInfo().getString(R.string.device_manager_load_failed));
                            mItemOptions.setEnabled(false);
                        }
                    }
                }
            };
            // RDv2 takes priority over RD; with neither ability no request is sent.
            if(device.hasAbility("RDv2")){
                model.getDeviceLogEnableV2(device.getDeviceId(),loadTask);
            }else if(device.hasAbility("RD")){
                model.getDeviceLogEnable(device.getDeviceId(),loadTask);
            }

        }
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

        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void onSwitchClick(View v) {
        if(device != null) {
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
                            if ((boolean) msg.obj) {
                                mItemOptions.setSwitchChecked(!mItemOptions.isSwitchChecked());
                                // State is derived after the flip, e.g. unchecked, request true,
                                // accepted, now checked, so state becomes 101.
                                state = mItemOptions.isSwitchChecked() ? STATE_OPEN : STATE_CLOSED;
                            } else {
                                mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                            }
                        } else {
                            mView.get().showToastInfo(R.string.mobile_common_bec_common_network_unusual);
                        }
                    }
                }
            };

            // Sends the inverse of the current check state; the switch changes only when the reply
            // confirms it.
            if (device.hasAbility("RDv2")) {
                model.setDeviceLogEnableV2(device.getDeviceId(), !mItemOptions.isSwitchChecked(), switchTask);
            } else if (device.hasAbility("RD")) {
                model.setDeviceLogEnable(device.getDeviceId(), !mItemOptions.isSwitchChecked(), switchTask);
            }
        }
    }

    /**
     * Returns the constructor's code until a load or an accepted switch replaces it.
     */
    public int getState() {
        return state;
    }
}
