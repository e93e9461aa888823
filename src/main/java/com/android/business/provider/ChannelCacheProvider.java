package com.android.business.provider;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;

/**
 * Fetched via ProviderManager.getChannelCacheProvider. Channels are found by id, or by deviceId
 * plus channel index. Every call may throw BusinessException.
 */
public interface ChannelCacheProvider extends BaseProvider {
    ArrayList<ChannelInfo> getAllChannels() throws BusinessException;

    ChannelInfo getChannel(String deviceId, int channelIndex) throws BusinessException;

    ArrayList<ChannelInfo> getChannelsByDevice(String deviceId) throws BusinessException;

    void saveChannel(ChannelInfo channel) throws BusinessException;

    ChannelInfo findChannel(String id) throws BusinessException;
}
