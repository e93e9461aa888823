/*
 * Presenter for a channel screen. parseKeyBaseBundle lets the base parse the bundle first, then
 * takes the channel from it and overwrites the inherited deviceId and apId with the channel's
 * device and channel ids.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager.contract.ChannelContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.entity.device.DHChannel;

public class DeviceChannelPresenter<T extends ChannelContract.View2, F extends DeviceManagerModel> extends ApBasePresenter<T, F> implements ChannelContract.Presenter {

    protected DHChannel channel;

    public DeviceChannelPresenter(T view) {
        super(view);
    }

    @Override
    public boolean parseKeyBaseBundle(Bundle bundle) {
        super.parseKeyBaseBundle(bundle);
        if (null != bundle) {
            channel = (DHChannel) bundle.getSerializable("DHCHANNEL_INFO");
            if (null != channel) {
                deviceId = channel.getDeviceId();
                apId = channel.getChannelId();
            }
        }
        // True only when both the channel and its device are present, whatever the base parse
        // returned.
        return channel != null && channel.getDhDevice() != null;
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
