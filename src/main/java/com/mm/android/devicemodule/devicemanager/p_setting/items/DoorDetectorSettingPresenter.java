/*
 * Builds the door detector row for an access point and, once started, fills its subtitle with the
 * door state read through the device model. The constructor decides whether the row is enabled,
 * makes it non-clickable, and keeps the device and ap ids only when it is enabled. startTask
 * creates the model and a callback, then requests the settings with those ids; the callback turns
 * the reply into an open, not-open or load-failed subtitle. unInit cancels the callback and
 * releases the model, so it belongs after startTask.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.items;

import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.devicemodule.devicemanager.contract.KeyBaseContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BusinessCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.devicehelper.DeviceChecks;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

public class DoorDetectorSettingPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    protected DeviceManagerModel model;
    protected BusinessHandler task;
    protected String deviceId;
    protected String apId;

    public DoorDetectorSettingPresenter(T view, DHAp ap) {
        super(view);
        // The row is enabled only when the ap is online and reports the MGOCS ability.
        boolean enable = !DeviceChecks.isApOffline(ap) && hasMgocsAbility(ap);
        // When DeviceCapabilities.isPaasMode() is true, a shared ap also disables the row.
        enable = enable && !(DeviceCapabilities.isPaasMode() && ap.isShared());
        mItemOptions.setEnabled(enable);
        // For a disabled row deviceId and apId stay null, so startTask only has ids to send for an
        // enabled row.
        if (enable) {
            mItemOptions.setTitle(mView.get().getContextInfo().getString(R.string.device_manager_door_detector));
            mItemOptions.setClickable(false);
            deviceId = ap.getDeviceId();
            apId = ap.getApId();
        }
    }

    /**
     * A DHChannel never qualifies, and neither does any other type or null. Only a DHAp whose
     * abilities include MGOCS returns true.
     */
    private boolean hasMgocsAbility(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        } else if (dataInfo instanceof DHAp) {
            return ((DHAp) dataInfo).hasAbility("MGOCS");
        }
        return false;
    }

    @Override
    public void startTask() {
        model = new DeviceModelImpl();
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
                // Replies that arrive after the view is inactive are dropped, so a closed screen
                // is not touched.
                if (mView.get().isViewActive()) {
                    String tips = mView.get().getContextInfo().getString(R.string.device_manager_load_failed);
                    // what == 1 means success, and obj is the status string. It is compared
                    // case-insensitively with the enum names, so "OPEN" gives the open text. Any
                    // other value keeps the load-failed text.
                    if (msg.what == 1) {
                        String value = (String) msg.obj;
                        if (DHAp.DoorStatus.open.name().equalsIgnoreCase(value)) {
                            tips = mView.get().getContextInfo().getString(R.string.device_manager_open);
                        } else if (DHAp.DoorStatus.close.name().equalsIgnoreCase(value)) {
                            tips = mView.get().getContextInfo().getString(R.string.device_manager_not_open);
                        }
                        mItemOptions.setSubtitle(tips);
                    } else {
                        mItemOptions.setSubtitle(tips);
                    }
                }

            }
        };
        model.updateSettings(deviceId, apId, task);
    }

    @Override
    public void unInit() {
        // Pending messages are removed after cancelling, so handleBusinessFinally cannot run on a
        // torn-down presenter.
        if (task != null) {
            task.cancle();
            task.removeCallbacksAndMessages(null);
            task = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
