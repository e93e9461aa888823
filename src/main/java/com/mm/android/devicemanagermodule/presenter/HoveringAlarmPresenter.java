/*
 * Wires the hovering-alarm row of a channel. An offline channel only marks the row offline. An
 * online one gets a WakeUpClickListener for the device serial code, whose doClick opens
 * HoveringAlarmActivity with the channel uuid.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.HoveringAlarmActivity;

public class HoveringAlarmPresenter extends BasePresenter {
    public void initHoveringAlarmPresenter(final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (null == channelInfo || null == commonItem) {
            return;
        }
        // Any channel state other than Online leaves the row offline and without a click listener.
        boolean online = channelInfo.getState() == ChannelInfo.ChannelState.Online;
        if (!online) {
            commonItem.setOffline();
        } else {
            commonItem.setOnClickListener(new WakeUpClickListener(getActivity(), channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    HoveringAlarmActivity.start(HoveringAlarmPresenter.this.getActivity(), channelInfo.getUuid());
                }
            });
        }
    }
}
