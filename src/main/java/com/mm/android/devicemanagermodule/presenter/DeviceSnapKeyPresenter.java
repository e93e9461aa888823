/*
 * Wires the snap-key row of a channel. An offline channel only marks the row offline. An online
 * one gets a WakeUpClickListener built with the activity and the device serial code, and its
 * doClick opens SnapKeyActivity.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.SnapKeyActivity;
import com.mm.android.mobilecommon.utils.UiUtils;

public class DeviceSnapKeyPresenter extends BasePresenter {
    public void initDeviceSnapKeyPresenter(final ChannelInfo channelInfo, final CommonItem commonItem) {
        if (null == channelInfo || null == commonItem) {
            return;
        }
        boolean online = channelInfo.getState() == ChannelInfo.ChannelState.Online;
        if (!online) {
            commonItem.setOffline();
        } else {
            commonItem.setOnClickListener(new WakeUpClickListener(getActivity(), channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    // Rapid repeated taps are ignored, as are taps after the presenter lost its
                    // activity, so no Intent is built without a context.
                    if(UiUtils.isFastClick() || DeviceSnapKeyPresenter.this.getActivity() == null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(DeviceSnapKeyPresenter.this.getActivity(), SnapKeyActivity.class);
                    intent.putExtra("DEVICE_SNCODE", channelInfo.getDeviceSnCode());
                    // The channel uuid travels under the "ap_uuid" key, next to the device serial
                    // code.
                    intent.putExtra("ap_uuid", channelInfo.getUuid());
                    DeviceSnapKeyPresenter.this.startActivity(intent);
                }
            });
        }
    }
}
