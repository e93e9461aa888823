/*
 * Controls the channel's "beOpenedDoor" ability switch on a detail row. For an online channel it
 * shows a loading indicator and, after a 5-second delay posted on the row view, reads the switch
 * from the channel provider. The click listener is attached based only on the share-permission
 * check, independent of the online state. A tap writes the inverse of the current switch and
 * applies that captured value only on success.
 */
package com.mm.android.devicemanagermodule.presenter;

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

public class BeOpenedDoorPresenter extends BasePresenter {
    public void initBeOpenedDoorPresenter(final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (channelInfo == null || commonItem == null) return;
        boolean isOnline = (channelInfo.getState() == ChannelInfo.ChannelState.Online);
        if (isOnline) {
            commonItem.setLoadingVisible(true);
            commonItem.setSubVisible(false);
            // The read is deferred 5000 ms through the view's message queue. If the fragment is
            // gone by then, the isAdded check in the handler drops the result.
            commonItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProviderManager.getChannelProvider().getAbilitySwitch(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), DeviceInfo.AbilitysSwitch.beOpenedDoor.name(), new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isAdded() && getActivity() != null) {
                                commonItem.setLoadingVisible(false);
                                if (msg.what == 1) {
                                    boolean newState = (Boolean) msg.obj;
                                    commonItem.setSwitchSelected(newState);
                                } else {
                                    commonItem.setSwitchSelected(false);
                                    // When arg1 is 14009 the wake-up failure text is shown; any
                                    // other failure uses the generic text. Both cases leave the
                                    // switch off.
                                    if (msg.arg1 == 14009) {
                                        toast(R.string.common_wakeup_failed);
                                    } else {
                                        toast(R.string.common_failed);
                                    }
                                }
                            }
                        }
                    });
                }
            }, 5000);
        } else {
            commonItem.setOfflineMode();
        }

        // Permission flag 128 is checked against the converted channel. Without it the row is
        // disabled and taps do nothing.
        if (UiUtils.isShareFunctionSupported(EntityConverter.convertChannelInfo(channelInfo), 128)) {
            commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
                @Override
                public void onCommonTitleClick(View v) {
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    // The target state is captured before the request, so a success applies
                    // exactly what was sent, even if the switch changed meanwhile.
                    final boolean newState = !commonItem.isSwitchSelected();
                    ProviderManager.getChannelProvider().setAbilitySwitch(channelInfo.getDeviceSnCode(), String.valueOf(channelInfo.getIndex()), DeviceInfo.AbilitysSwitch.beOpenedDoor.name(), newState, new BusinessHandler() {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isAdded() && getActivity() != null) {
                                // Unlike the other presenters, the dismiss event is posted only
                                // while the fragment is added, so the progress dialog may stay
                                // open if the fragment detaches mid-request.
                                dismissProgressDialog();
                                if (msg.what == 1) {
                                    commonItem.setSwitchSelected(newState);
                                } else {
                                    toast(R.string.storage_save_cfg_failed);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            commonItem.setItemEnable(false);
        }
    }
}
