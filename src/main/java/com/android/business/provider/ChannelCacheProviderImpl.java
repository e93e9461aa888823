package com.android.business.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;

/**
 * The channel cache: channels by uuid, or by device and index, kept by DeviceCache.
 */
@Route(path = "/DeviceCacheModule/provider/ChannelCacheProvider")
public class ChannelCacheProviderImpl implements ChannelCacheProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public ArrayList<ChannelInfo> getAllChannels() throws BusinessException {
        return DeviceCache.get().allChannels();
    }

    /**
     * The channel with this index of the device (uuid or serial number); 3016 when there is none.
     */
    @Override
    public ChannelInfo getChannel(String deviceId, int channelIndex) throws BusinessException {
        for (ChannelInfo channel : DeviceCache.get().channelsOf(deviceId)) {
            if (channel.getIndex() == channelIndex) {
                return channel;
            }
        }
        throw new BusinessException(DeviceCache.NOT_FOUND);
    }

    @Override
    public ArrayList<ChannelInfo> getChannelsByDevice(String deviceId) throws BusinessException {
        return DeviceCache.get().channelsOf(deviceId);
    }

    @Override
    public void saveChannel(ChannelInfo channel) throws BusinessException {
        DeviceCache.get().saveChannel(channel);
    }

    /**
     * The channel with this uuid; 3016 when it is not cached.
     */
    @Override
    public ChannelInfo findChannel(String id) throws BusinessException {
        return DeviceCache.get().findChannel(id);
    }
}
