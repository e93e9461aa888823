/*
 * Shows a read-only signal strength row for an AP, filled by one fetch through DeviceManagerModel.
 * The constructor decides whether the row is shown and stores the device and AP ids. startTask
 * creates the model and sends the request, and its callback maps the first returned intensity to a
 * weak, normal or strong label. unInit cancels the pending request and releases the model.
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
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * @Description:  信号强度
 */
public class SignalStrengthPresenter<T extends KeyBaseContract.View2> extends SettingOption<T> {

    /**
     * Set only when the row is visible; otherwise both ids stay null.
     */
    protected String deviceId;
    protected String apId;
    /**
     * Pending fetch created by startTask and cancelled in unInit.
     */
    protected BusinessHandler signalTask;
    protected DeviceManagerModel model;

    public SignalStrengthPresenter(T title, DHAp ap) {
        super(title);
        // The row appears only when the AP is online, reports the SigInfo ability, and is not a
        // shared AP in PaaS mode. For example, an online shared AP with SigInfo is hidden in PaaS
        // mode but shown otherwise.
        boolean hasSignalStrengthInfo = !DeviceChecks.isApOffline(ap) && supportsSignalInfo(ap)
                && !(DeviceCapabilities.isPaasMode() && ap.isShared());
        mItemOptions.setVisible(hasSignalStrengthInfo);
        if (hasSignalStrengthInfo) {
            mItemOptions.setTitle(
                    mView.get().getContextInfo().getString(R.string.device_manager_signal_strength));
            // The row only displays a value and is kept disabled; this presenter handles no click.
            mItemOptions.setEnabled(false);
            deviceId = ap.getDeviceId();
            apId = ap.getApId();
        }
    }

    /**
     * Channels never report signal info. An AP reports it only if it lists the SigInfo ability,
     * and any other type, or null, since instanceof fails on null, yields false.
     */
    private boolean supportsSignalInfo(DataInfo dataInfo) {
        if (dataInfo instanceof DHChannel) {
            return false;
        } else if (dataInfo instanceof DHAp) {
            DHAp ap = (DHAp) dataInfo;
            return ap.hasAbility("SigInfo");
        }
        return false;
    }

    @Override
    public void startTask() {
        // The model is created here rather than in the constructor, so unInit has a model to
        // release only after startTask has run.
        model = new DeviceModelImpl();
        signalTask = new BusinessCallback<T>(mView) {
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
                        // On success msg.obj is a list of readings. Only the first reading is
                        // used, and an empty list leaves the row content unchanged.
                        List<SignalStrengthInfo> mSignalStrengthInfos = (List<SignalStrengthInfo>) msg.obj;
                        String signal = null;
                        if (mSignalStrengthInfos.size() > 0) {
                            SignalStrengthInfo signalStrengthInfo = mSignalStrengthInfos.get(0);
                            // Intensities map in pairs: 0 and 1 give weak, 2 and 3 normal, 4 and 5
                            // strong, and any other value, such as -1 or 6, shows the load-failed
                            // text. For example, an intensity of 3 displays the normal label.
                            switch (signalStrengthInfo.getIntensity()) {
                                case 0:
                                case 1:
                                    signal = mView.get().getContextInfo().getString(
                                            R.string.mobile_common_weak);
                                    break;
                                case 2:
                                case 3:
                                    signal = mView.get().getContextInfo().getString(
                                            R.string.mobile_common_normal);
                                    break;
                                case 4:
                                case 5:
                                    signal = mView.get().getContextInfo().getString(
                                            R.string.mobile_common_strong);
                                    break;
                                default:
                                    signal = mView.get().getContextInfo().getString(
                                            R.string.device_manager_load_failed);
                                    break;
                            }
                            mItemOptions.setContent(signal);
                        }
                    } else {
                        // A failed request only changes the text, because the row is already
                        // disabled from construction.
                        mItemOptions.setContent(mView.get().getContextInfo().getString(
                                R.string.device_manager_load_failed));
                    }
                }
            }
        };

        // If the constructor hid the row, deviceId and apId are still null when this request is
        // sent.
        model.getSignalStrength(deviceId, apId, signalTask);
    }

    @Override
    public void unInit() {
        if (signalTask != null) {
            signalTask.cancle();
            signalTask.removeCallbacksAndMessages(null);
            signalTask = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
