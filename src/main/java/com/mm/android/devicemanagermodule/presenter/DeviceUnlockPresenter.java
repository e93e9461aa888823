/*
 * Wires the unlock-record row of a channel. An offline channel only marks the row offline. An
 * online one gets a WakeUpClickListener for the device serial code, whose doClick opens
 * UnlockRecordActivity with the channel uuid.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.UnlockRecordActivity;

public class DeviceUnlockPresenter extends BasePresenter {
    public void initDeviceUnlockPresenter(final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (null == channelInfo || null == commonItem) {
            return;
        }
        // Only the Online channel state counts; every other state is treated as offline.
        boolean online = channelInfo.getState() == ChannelInfo.ChannelState.Online;
        if (!online) {
            commonItem.setOffline();
        } else {
            commonItem.setOnClickListener(new WakeUpClickListener(getActivity(), channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    UnlockRecordActivity.start(DeviceUnlockPresenter.this.getActivity(), channelInfo.getUuid());
                }
            });
        }
    }
}
