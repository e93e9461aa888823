/*
 * Sets the row label once, from the channel's remind status at the time this runs. The click opens
 * the reminder page for a result under request code 103, keyed by the device serial and the
 * channel index as text.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.content.Intent;
import android.view.View;

import com.android.business.entity.ChannelInfo;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarm.RemindSettingActivity1;
import com.mm.android.devicemanagermodule.detail.CommonItem;

/**
 * The alarm reminder row of a channel: it shows whether reminders are on and opens the reminder
 * settings of the channel; an offline channel shows offline.
 */
public class RemindSettingPresenter extends BasePresenter {
    public void initRemindSetting(final ChannelInfo channelInfo, CommonItem commonItem) {
        if (channelInfo == null || commonItem == null) {
            return;
        }
        // Any state other than Online gives the offline look and leaves the row without a click.
        if (channelInfo.getState() != ChannelInfo.ChannelState.Online) {
            commonItem.setOffline();
            return;
        }
        commonItem.setItemEnable(true);
        // Any status other than On reads as closed.
        commonItem.setName(channelInfo.getRemindStatus() == ChannelInfo.RemindStatus.On
                ? R.string.dev_item_function_open : R.string.dev_item_function_close);
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RemindSettingActivity1.class);
                intent.putExtra("device_id", channelInfo.getDeviceSnCode());
                intent.putExtra("channel_id", String.valueOf(channelInfo.getIndex()));
                // The result comes back to the host under 103.
                startActivityForResult(intent, 103);
            }
        });
    }
}
