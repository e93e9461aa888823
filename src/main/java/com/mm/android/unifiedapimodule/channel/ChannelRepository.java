package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * T is unbounded here, unlike ChannelOperations where it must extend UniChannelInfo. findChannel
 * returns UniChannelInfo whatever T is.
 */
public interface ChannelRepository<T> extends ModuleProvider {

    UniChannelInfo findChannel(String deviceId, int index) throws BusinessException;

    /**
     * This is the only lookup in this interface that does not declare BusinessException, so a
     * failure here cannot surface as that exception.
     */
    ChannelMessage getChannelDetail(String channelId, boolean flag);

    T getChannel(String channelId) throws BusinessException;

    T getChannelByKey(String deviceId, String key) throws BusinessException;

    List<T> listChannels() throws BusinessException;

    List<T> listAllChannels() throws BusinessException;
}
