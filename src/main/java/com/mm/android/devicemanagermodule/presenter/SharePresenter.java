package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;
import com.mm.android.devicemanagermodule.detail.DetailBaseFragment;

/**
 * The share row of the owner's device or channel: a tap opens the share detail page (friends it is
 * shared with) for the device serial and channel index.
 */
public class SharePresenter extends BasePresenter {
    public void initShare(final DeviceInfo deviceInfo, final ChannelInfo channelInfo, DetailBaseFragment.DisplayType displayType, CommonItem commonItem) {
        if (deviceInfo == null || commonItem == null) {
            return;
        }
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceInfo.getSnCode());
                bundle.putString("channel_id", channelInfo == null ? "0" : String.valueOf(channelInfo.getIndex()));
                ARouter.getInstance().build("/DeviceManagerModule/activity/DeviceShareDetailActivity").with(bundle).navigation(getActivity());
            }
        });
    }
}
