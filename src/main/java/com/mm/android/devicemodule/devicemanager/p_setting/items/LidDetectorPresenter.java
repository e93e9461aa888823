/*
 * Builds the lid detector row of a device settings page for one access point and fills its
 * right-hand text from a channel query. The constructor decides whether the row is enabled, and so
 * shown, and stores the device and access point ids only in that case. startTask then sends those
 * ids to a new DeviceModelImpl with a callback that shows loading, maps the answer to a text and
 * sets it as the subtitle. unInit cancels that callback, drops its pending messages and releases
 * the model.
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

public class LidDetectorPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {
    protected String deviceId;
    protected String apId;
    protected DeviceManagerModel model;
    protected BusinessHandler loadTask;

    public LidDetectorPresenter(T view, DHAp ap) {
        super(view);
        // Enabled only when the access point is online, has the SASQ ability, and is not a shared
        // one in PaaS mode; a disabled row with no visibility set is hidden by
        // ItemOptions.isVisible.
        boolean isEnable = !DeviceChecks.isApOffline(ap) && this.hasSasqAbility(ap) && (!DeviceCapabilities.isPaasMode() || !ap.isShared());
        this.mItemOptions.setEnabled(isEnable);
        if (isEnable) {
            this.mItemOptions.setTitle(this.mView.get().getContextInfo().getString(R.string.device_manager_lid_detector));
            // The row is made not clickable; it only shows the lid state.
            this.mItemOptions.setClickable(false);
            this.deviceId = ap.getDeviceId();
            this.apId = ap.getApId();
        }
    }

    /**
     * A channel never counts; only a DHAp is asked for the ability, so any other DataInfo gives
     * false.
     */
    private boolean hasSasqAbility(DataInfo info) {
        if (info instanceof DHChannel) {
            return false;
        } else if (info instanceof DHAp) {
            DHAp ap = (DHAp) info;
            return ap.hasAbility("SASQ");
        } else {
            return false;
        }
    }

    @Override
    public void startTask() {
        this.model = new DeviceModelImpl();
        this.loadTask = new BusinessCallback<T>(this.mView) {
            public void onStart() {
                LidDetectorPresenter.this.startLoading();
            }

            protected void onCompleted() {
                LidDetectorPresenter.this.stopLoading();
            }

            protected void handleBusinessFinally(Message msg) {
                if (LidDetectorPresenter.this.mView.get().isViewActive()) {
                    String unknow = LidDetectorPresenter.this.mView.get().getContextInfo().getString(R.string.device_manager_load_failed);
                    // Any text but "on" or "off" keeps the load-failed text, and so does a message
                    // whose what is not 1. The comparison is case-sensitive, so "ON" also keeps
                    // it. A non-empty subtitle also hides the switch, as setSubtitle clears
                    // subtitleSet.
                    if (msg.what == 1) {
                        String lid = (String) msg.obj;
                        if ("on".equals(lid)) {
                            unknow = LidDetectorPresenter.this.mView.get().getContextInfo().getString(R.string.device_manager_open);
                        } else if ("off".equals(lid)) {
                            unknow = LidDetectorPresenter.this.mView.get().getContextInfo().getString(R.string.device_manager_not_open);
                        }

                    }
                    LidDetectorPresenter.this.mItemOptions.setSubtitle(unknow);
                }
            }
        };
        this.model.updateChannel(this.deviceId, this.apId, this.loadTask);
    }

    @Override
    public void unInit() {
        if (this.loadTask != null) {
            this.loadTask.cancle();
            this.loadTask.removeCallbacksAndMessages((Object) null);
            this.loadTask = null;
        }
        if (this.model != null) {
            this.model.release();
            this.model = null;
        }
    }
}
