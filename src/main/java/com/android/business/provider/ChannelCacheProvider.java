/*
 * Synchronous channel cache lookups and writes that report failure by BusinessException. The
 * default methods are alternate names that forward to findChannel, getChannelsByDevice or
 * getAllChannels, so an implementation supplies only the five abstract methods.
 */
package com.android.business.provider;

import com.android.business.entity.ChannelInfo;
import com.android.business.exception.BusinessException;

import java.util.ArrayList;

public interface ChannelCacheProvider extends BaseProvider {
    ArrayList<ChannelInfo> getAllChannels() throws BusinessException;

    /**
     * This lookup takes a device id and an int index; the one-argument getChannel below is an
     * overload that goes by id through findChannel.
     */
    ChannelInfo getChannel(String deviceId, int channelIndex) throws BusinessException;

    ArrayList<ChannelInfo> getChannelsByDevice(String deviceId) throws BusinessException;

    void saveChannel(ChannelInfo channel) throws BusinessException;

    ChannelInfo findChannel(String id) throws BusinessException;

    // The names the device manager's callers use for the members above.
    default ChannelInfo getChannel(String id) throws BusinessException {
        return findChannel(id);
    }

    default ChannelInfo getChannelByUuid(String id) throws BusinessException {
        return findChannel(id);
    }

    default ChannelInfo findCachedProvider(String id) throws BusinessException {
        return findChannel(id);
    }

    default ArrayList<ChannelInfo> getChannelList(String deviceId) throws BusinessException {
        return getChannelsByDevice(deviceId);
    }

    default ArrayList<ChannelInfo> getChannels() throws BusinessException {
        return getAllChannels();
    }
}
