/*
 * Makes the smart door lock's keys row open DevKeysActivity for the channel when the channel is
 * online, and disables the row for any other state.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.WakeUpClickListener;
import com.mm.android.devicemanagermodule.smartdoorlock.keys.DevKeysActivity;

/**
 * 跳转智能门锁中的钥匙管理的跳转页面
 */
public class DeviceKeysPresenter extends BasePresenter{
    /**
     * 只有当设备在线时选项才可以点击
     */
    public void initDeviceKeysPresenter(final ChannelInfo channelInfo, final CommonItem deviceKeys) {
        // Both arguments are required; returning here leaves the row with no listener and not
        // disabled.
        if (channelInfo == null || deviceKeys == null) {
            return;
        }
        boolean online = channelInfo.getState() == ChannelInfo.ChannelState.Online;
        if(online){
            // The listener is given the device serial number and the host activity, and the
            // navigation is placed in its doClick hook.
            deviceKeys.setOnClickListener(new WakeUpClickListener(getActivity(), channelInfo.getDeviceSnCode()) {
                @Override
                protected void doClick(View v) {
                    Intent intent = new Intent(getActivity(), DevKeysActivity.class);
                    // DevKeysActivity receives the channel uuid under the "CHANNEL_UUID" extra.
                    intent.putExtra("CHANNEL_UUID", channelInfo.getUuid());
                    startActivity(intent);
                }
            });
        }else{
            deviceKeys.disable();
        }
    }
}
