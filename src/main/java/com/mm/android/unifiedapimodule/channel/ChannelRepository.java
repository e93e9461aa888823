package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.ModuleProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.ChannelLatestMessageRequest;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.MessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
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

    /**
     * The newest-message request of a device: its channel ids, and its AP ids when withAps is
     * set, as getChannelDetail gives them (the message center's name for it). The id lists are
     * copies, so the request can be changed without touching the cache.
     */
    default ChannelLatestMessageRequest createRequest(String deviceId, boolean withAps) {
        ChannelMessage detail = getChannelDetail(deviceId, withAps);
        ChannelLatestMessageRequest request = new ChannelLatestMessageRequest();
        request.setDeviceId(deviceId);
        request.setChannelIds(new ArrayList<>(detail.getChannelIds()));
        request.setApIds(new ArrayList<>(detail.getApIds()));
        return request;
    }

    /**
     * The same ids as createRequest, as the message center's step query sends them.
     */
    default MessageParams getLatestMessageParams(String deviceId, boolean withAps) {
        ChannelMessage detail = getChannelDetail(deviceId, withAps);
        MessageParams params = new MessageParams();
        params.setDeviceId(deviceId);
        params.setChannelIds(new ArrayList<>(detail.getChannelIds()));
        params.setApIds(new ArrayList<>(detail.getApIds()));
        return params;
    }
}
