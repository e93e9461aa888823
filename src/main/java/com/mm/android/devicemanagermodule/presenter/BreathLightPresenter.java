/*
 * Shows and toggles a device's breath-light setting on a detail row. For an online device it
 * enables the row and asynchronously reads the light state, where the string "on" means selected.
 * Only devices not shared to this user get a toggle listener; shared ones have the row disabled. A
 * toggle sends the inverse of the current switch and flips the switch after a successful reply.
 * Offline devices get offline styling.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Message;
import android.view.View;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class BreathLightPresenter extends BasePresenter {

    public void initBreathLight(final DeviceInfo deviceInfo, final DetailBaseFragment.DisplayType type, final CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) return;

        if (deviceInfo.isOnline()) {
            commonItem.setItemEnable(true);
            commonItem.setLoadingVisible(true);
            commonItem.setSubVisible(false);

            ProviderManager.getDeviceProvider().getBreathLight(deviceInfo.getUuid(), new BusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (isAdded() && getActivity() != null) {
                        commonItem.setLoadingVisible(false);
                        if (msg.what == 1) {
                            // msg.obj is compared with the literal "on"; any other successful
                            // value shows the switch as off.
                            if (msg.obj.equals("on")) {
                                commonItem.setSwitchSelected(true);
                            } else {
                                commonItem.setSwitchSelected(false);
                            }
                        } else {
                            commonItem.setSwitchSelected(false);
                            toast(R.string.common_failed);
                        }
                    }
                }
            });

            // Devices received through sharing cannot change this setting, so the row is disabled
            // instead of getting a listener.
            boolean transVisible = !deviceInfo.isShareFrom();
            if (transVisible) {
                commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                    @Override
                    public void onCommonTitleClick(View v) {
                        // The statistics event is logged only when turning the light off.
                        if (commonItem.isSwitchSelected()) {
                            ProviderFactory.getStatisticsProvider().onEvent("E14_device_deviceDetail_close_BreathLight", "E14_device_deviceDetail_close_BreathLight");
                        }

                        if (deviceInfo != null) {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            ProviderManager.getDeviceProvider().setBreathLight(deviceInfo.getUuid(), !commonItem.isSwitchSelected(), new BusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    // Dismissal happens before the isAdded check, so the progress
                                    // dialog closes even after detachment.
                                    dismissProgressDialog();
                                    if (isAdded() && getActivity() != null) {
                                        if (msg.what == 1) {
                                            // The switch is flipped rather than set from the sent
                                            // value, so it relies on the switch not changing
                                            // during the request.
                                            commonItem.setSwitchSelected(commonItem.isSwitchSelected() ? false : true);
                                        } else {
                                            toast(R.string.storage_save_cfg_failed);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                commonItem.setItemEnable(false);
            }
        } else {
            commonItem.setOfflineMode();
        }
    }

}
