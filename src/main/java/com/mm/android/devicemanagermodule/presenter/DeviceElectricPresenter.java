/*
 * Makes the smart door lock's battery row open DeviceEletricActivity for the channel, but only
 * when the channel is online; otherwise the row is disabled.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.DeviceEletricActivity;

/**
 * 跳转智能门锁中的电池电量等设置的跳转页面
 */
public class DeviceElectricPresenter extends BasePresenter{
    /**
     * 只有当设备在线时选项才可以点击
     */
    public void initDeviceElectricPresenter(final ChannelInfo channelInfo, final CommonItem batteryState) {
        if (channelInfo == null || batteryState == null) {
            return;
        }
        // Only the Online channel state counts; every other state disables the row.
        boolean online = channelInfo.getState() == ChannelInfo.ChannelState.Online;
        if(online){
            // The launch is placed in doClick of a WakeUpClickListener built with the host
            // activity and the device serial number, rather than in a plain onClick.
            batteryState.setOnClickListener(new WakeUpClickListener(getActivity(), channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    DeviceEletricActivity.launch(getActivity(),channelInfo.getUuid());
                }
            });
        }else{
            batteryState.disable();
        }
    }
}
