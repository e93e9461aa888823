/*
 * Manages the audible-and-visual alarm switch of a device detail row. For an online device it
 * first fetches the current switch state asynchronously with a loading indicator. A tap logs a
 * statistics event, then either asks for confirmation (when the switch is currently on) or writes
 * the inverted state directly. The switch in the row is the only record of the current state: the
 * write sends its negation and flips it only after the provider confirms success. Offline devices
 * get offline styling and no listener.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AudibleVisualAlarmPresenter extends BasePresenter {

    public void initAudibleVisualAlarm(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) return;
        if (deviceInfo.isOnline()) {
            commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                @Override
                public void onCommonTitleClick(View v) {
                    ProviderFactory.getStatisticsProvider().onEvent("F01_device_ag_set_sound_and_light_alarm_switch", "F01_device_ag_set_sound_and_light_alarm_switch");
                    // A selected switch means the alarm is on, so only turning it off goes through
                    // the confirmation dialog; turning it on is immediate.
                    if (commonItem.isSwitchSelected()){
                        showAlarmEnableDialog(deviceInfo, commonItem);
                    } else {
                        setAlarmEnable(deviceInfo, commonItem);
                    }

                }
            });

            commonItem.setLoadingVisible(true);
            ProviderManager.getDeviceProvider().getAudibleVisualAlarm(deviceInfo.getUuid(), new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null) {
                        commonItem.setLoadingVisible(false);
                        if (msg.what == 1) {
                            // On success msg.obj is cast straight to Boolean; any failure code
                            // shows the switch as off and toasts a failure.
                            commonItem.setSwitchSelected(((Boolean) msg.obj));
                        } else {
                            commonItem.setSwitchSelected(false);
                            toast(R.string.common_failed);
                        }
                    }
                }
            });

        } else {
            commonItem.setOfflineMode();
        }
    }

    /**
     * Builds a confirm/cancel dialog whose confirm button runs setAlarmEnable. Cancel has no
     * listener, so the switch is left unchanged.
     */
    private void showAlarmEnableDialog(final DeviceInfo deviceInfo, final CommonItem commonItem) {

        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dev_manager_audible_visual_alarm);
        builder.setMessage(R.string.dev_manager_audible_visual_alarm_msg);
        builder.setPositiveButton(R.string.common_confirm, new LCAlertDialog.ButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isLongTouch) {
                setAlarmEnable(deviceInfo, commonItem);
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        LCAlertDialog alarmDialog = builder.create();
        // The dialog is shown through the fragment's FragmentManager, so the fragment field must
        // be set.
        alarmDialog.show(fragment.getFragmentManager(), alarmDialog.getClass().getName());
    }

    /**
     * Posts a progress-dialog event, then writes the negation of the row's current switch state.
     */
    private void setAlarmEnable(final DeviceInfo deviceInfo, final CommonItem commonItem) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().setAudibleVisualAlarm(deviceInfo.getUuid(), !commonItem.isSwitchSelected(), new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog is dismissed before the isAdded check, so it closes even if
                // the fragment has since detached.
                dismissProgressDialog();
                if (isAdded() && getActivity() != null) {
                    if (msg.what == 1) {
                        // The switch is flipped rather than set to the requested value, so it
                        // stays correct only while nothing else changes the switch during the
                        // request.
                        commonItem.setSwitchSelected(commonItem.isSwitchSelected() ? false : true);
                    } else {
                        toast(R.string.storage_save_cfg_failed);
                    }
                }
            }
        });
    }
}
