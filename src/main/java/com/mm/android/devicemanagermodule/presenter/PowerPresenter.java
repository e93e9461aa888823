/*
 * Only sets the row's click; the share state and channel are read from the given objects when the
 * row is tapped.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;

/**
 * The share row of a device or channel shared to this account: a tap opens the page of the rights
 * the owner granted.
 */
public class PowerPresenter extends BasePresenter {
    public void initPower(final DeviceInfo deviceInfo, final ChannelInfo channelInfo, DetailBaseFragment.DisplayType displayType, CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceInfo.getSnCode());
                // A device with no channel is sent as channel "0"; otherwise the channel index
                // goes as text, so index 2 gives "2".
                bundle.putString("channel_id", channelInfo == null ? "0" : String.valueOf(channelInfo.getIndex()));
                // The share state comes from the channel when one is given, and from the device
                // otherwise.
                bundle.putInt("SHARE_STATE", channelInfo == null ? deviceInfo.getShareState() : channelInfo.getShareState());
                ARouter.getInstance().build("/DeviceManagerModule/activity/DevicePowerDetailActivity").with(bundle).navigation(getActivity());
            }
        });
    }
}
