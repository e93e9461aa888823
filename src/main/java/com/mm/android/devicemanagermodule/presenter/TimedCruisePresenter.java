/*
 * Enables the row and, on tap, routes to the timed cruise page with the channel uuid; a device
 * known to be offline gets the offline look instead.
 */
package com.mm.android.devicemanagermodule.presenter;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.DeviceInfo;
import com.mm.android.devicemanagermodule.detail.CommonItem;

/**
 * The timed cruise row of a PTZ channel: a tap opens the timed cruise page of the channel; an
 * offline device shows offline.
 */
public class TimedCruisePresenter extends BasePresenter {
    public void initTimedCruise(final ChannelInfo channelInfo, DeviceInfo deviceInfo, CommonItem commonItem) {
        if (channelInfo == null || commonItem == null) {
            return;
        }
        // A null device is not treated as offline, so the row is still enabled and clickable.
        if (deviceInfo != null && !deviceInfo.isOnline()) {
            commonItem.setOffline();
            return;
        }
        commonItem.setItemEnable(true);
        commonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the channel uuid is passed; the page gets no device id.
                bundle.putString("CHANNEL_UUID", channelInfo.getUuid());
                ARouter.getInstance().build("/DeviceManagerModule/activity/TimedCruiseActivity").with(bundle).navigation(getActivity());
            }
        });
    }
}
