/*
 * Binds the surface switch row for a channel. For an online device it shows a loading state, reads
 * the current surface state from the channel provider and puts it on the switch. If
 * UiUtils.isShareFunctionSupported rejects the channel for code 2, the row is disabled. Otherwise
 * a switch click writes the opposite of the displayed state and flips the switch only after the
 * provider reports success. An offline device just gets the offline row.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.lcbridgemodule.converter.EntityConverter;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class DeviceSurfacePresenter extends BasePresenter {
    public void initDeviceSurface(final DeviceInfo deviceInfo, final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (null == deviceInfo || null == channelInfo || null == commonItem) {
            return;
        }
        if (deviceInfo.isOnline()) {
            commonItem.setItemEnable(true);
            commonItem.setLoadingVisible(true);
            commonItem.setSubVisible(false);
            ProviderManager.getChannelProvider().getSurfaceState(channelInfo.getUuid(), (Handler) new BusinessHandler(){

                @Override
                public void handleBusiness(Message msg) {
                    // An answer that arrives after the host left is dropped before it touches the
                    // row.
                    if(!isAdded() || getActivity() == null){
                        return; 
                    }
                    commonItem.setLoadingVisible(false);
                    if (msg.what == 1) {
                        commonItem.setSwitchSelected((Boolean) msg.obj);
                    } else {
                        // A failed read shows the switch as off and raises a generic failure
                        // toast.
                        commonItem.setSwitchSelected(false);
                        toast(R.string.common_failed);
                    }
                }
            });
            // This check runs right after the read is issued, so a row disabled here can still
            // receive the read's value when it arrives.
            if (!UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 2)) {
                commonItem.setItemEnable(false);
            } else {
                commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                    @Override
                    public void onCommonTitleClick(View view) {
                        ProviderFactory.getStatisticsProvider().onEvent("E12_device_deviceDetail_surfaceChange", "E12_device_deviceDetail_surfaceChange");
                        if (channelInfo != null) {
                            showProgressDialog(R.layout.common_progressdialog_layout);
                            // The value sent is derived from the switch on screen; for example,
                            // with the switch shown on, false is sent. On success the switch flips
                            // to off; on failure it stays on and a save-failed toast appears.
                            ProviderManager.getChannelProvider().setSurfaceState(channelInfo.getUuid(), !commonItem.isSwitchSelected(), new BusinessHandler(){

                                @Override
                                public void handleBusiness(Message msg) {
                                    // The progress dialog is dismissed before the attached check,
                                    // so it closes even when the answer is then ignored.
                                    dismissProgressDialog();
                                    if (isAdded()&& getActivity() != null) {
                                        if (msg.what == 1) {
                                            commonItem.setSwitchSelected(!commonItem.isSwitchSelected());
                                        } else {
                                            toast(R.string.storage_save_cfg_failed);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } else {
            commonItem.setOffline();
        }
    }
}
