/*
 * Renames one fitting, device, channel or alarm peripheral, chosen by the bundle passed to the
 * constructor. The constructor resolves that target from cached providers and fills at most one of
 * the four target fields. start then pushes the target's current name to the view. saveName sends
 * the new name to the matching remote call and shows loading until its callback. On success it
 * toasts and finishes the view with true; otherwise it shows the returned error code. A failed
 * lookup finishes the view with false directly from the constructor.
 */
package com.mm.android.devicemanagermodule.msg;

import android.os.Bundle;
import android.os.Message;

import com.android.business.entity.AlarmPeripheralInfo;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.entity.FittingInfo;
import com.android.business.exception.BusinessException;
import com.android.business.fitting.FittingManager2;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.eventbus.event.DeviceActionEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceNamePresenter implements DeviceMsgContract.DeviceMsgPresenter2 {
    private DeviceMsgContract.DeviceMsgView view;
    /**
     * Each bundle branch assigns only one of these four fields, so at most one is non-null.
     * getDisplayName and saveName test them in different orders, which gives the same choice for
     * that reason.
     */
    private FittingInfo fittingInfo;
    private DeviceInfo deviceInfo;
    private ChannelInfo channelInfo;
    private AlarmPeripheralInfo apInfo;

    public DeviceNamePresenter(DeviceMsgContract.DeviceMsgView view, Bundle bundle) {
        this.view = view;
        // Runs inside the constructor, so the view must already accept finishWithResult calls when
        // this presenter is built.
        loadTargetInfo(bundle);
    }

    private void loadTargetInfo(Bundle bundle) {
        // The keys are checked in this order and only the first one present is used. A bundle with
        // none of them leaves every target null.
        if (bundle.containsKey("FITTING_UUID")) {
            String fittingUuid = bundle.getString("FITTING_UUID");
            try {
                fittingInfo = FittingManager2.getInstance().getFitting(fittingUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
                view.finishWithResult(false);
            }
        } else if (bundle.containsKey("DEVICE_UUID")) {
            String deviceUuid = bundle.getString("DEVICE_UUID");
            // A missing channelNum defaults to -1, which selects the device itself rather than one
            // of its channels.
            int channelNum = bundle.getInt("channelNum", -1);
            try {
                DeviceInfo deviceInfoTmp = ProviderManager.getDeviceCacheProvider().getDevice(deviceUuid);
                if (channelNum == -1) {
                    deviceInfo = deviceInfoTmp;
                } else {
                    // The channel is looked up by the cached device's uuid and the channel index.
                    // Only channelInfo is set and deviceInfo stays null, so a later save goes
                    // through the channel branch.
                    channelInfo = ProviderManager.getChannelCacheProvider().getChannel(deviceInfoTmp.getUuid(), channelNum);
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                // On a lookup failure the view is told to finish unsuccessfully, but construction
                // still completes with the field left null.
                view.finishWithResult(false);
            }
        } else if (bundle.containsKey("CHANNEL_UUID")) {
            String channelUuid = bundle.getString("CHANNEL_UUID");
            try {
                channelInfo = ProviderManager.getChannelCacheProvider().getChannel(channelUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
                view.finishWithResult(false);
            }
        } else if (bundle.containsKey("ap_uuid")) {
            String apUuid = bundle.getString("ap_uuid");
            try {
                apInfo = ProviderManager.getApCacheProvider().getAlarmPeripheral(apUuid);
            } catch (BusinessException e) {
                e.printStackTrace();
                view.finishWithResult(false);
            }
        }
    }

    @Override
    public void start() {
        view.showName(getDisplayName());
    }

    /**
     * Returns the empty string when no target was resolved.
     */
    private String getDisplayName() {
        String name = "";
        if (channelInfo != null) {
            name = channelInfo.getName();
        } else if (deviceInfo != null) {
            name = deviceInfo.getName();
        } else if (fittingInfo != null) {
            name = fittingInfo.getName();
        } else if (apInfo != null) {
            name = apInfo.getApName();
        }
        return name;
    }

    @Override
    public void saveName(String name) {
        // Every branch shows loading first and hides it as the first step of its callback, so the
        // indicator closes on both outcomes.
        if (fittingInfo != null) {
            view.showLoading();
            FittingManager2.getInstance().updateFitting(fittingInfo.getUuid(), name, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    view.hideLoading();
                    // A what of 1 marks success; any other value carries the error code in arg1.
                    if (msg.what == 1) {
                        onSaveSuccess();

                        // deviceaction事件
                        DeviceActionEvent deviceActionEvent = new DeviceActionEvent(DeviceActionEvent.refreshSingleDeviceByIdCacheAction);
                        Bundle bundle = new Bundle();
                        // The refresh action is keyed by the device id the fitting reports, not by
                        // the fitting's own uuid.
                        bundle.putString("device_id", fittingInfo.getDeviceId());
                        deviceActionEvent.setExtras(bundle);
                        EventBus.getDefault().post(deviceActionEvent);
                    }else {
                        view.showErrorCode(msg.arg1);
                    }
                }
            });
        } else if (channelInfo != null) {
            view.showLoading();
            ProviderManager.getChannelProvider().modifyChannelName(channelInfo.getUuid(), name, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        onSaveSuccess();
                    }else {
                        view.showErrorCode(msg.arg1);
                    }
                }
            });
        } else if (apInfo != null) {
            view.showLoading();
            ProviderManager.getApProvider().setAlias(apInfo.getUuid(), name, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        onSaveSuccess();
                    }else {
                        view.showErrorCode(msg.arg1);
                    }
                }
            });
        } else {
            // Reached only when no fitting, channel or peripheral was resolved. deviceInfo must
            // therefore have been loaded from a DEVICE_UUID bundle without channelNum.
            view.showLoading();
            ProviderManager.getDeviceProvider().modifyDeviceName(deviceInfo.getUuid(), name, new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    view.hideLoading();
                    if (msg.what == 1) {
                        onSaveSuccess();
                    }else {
                        view.showErrorCode(msg.arg1);
                    }
                }
            });
        }
    }

    /**
     * Shared by all four save branches: a success toast first, then the view finishes with true.
     */
    private void onSaveSuccess() {
        view.showToast(R.string.dev_manager_emap_save_success);
        view.finishWithResult(true);
    }

}
