package com.mm.android.mobilecommon.entity.message;

import java.util.List;

/**
 * A device's channel and AP ids, as the channel cache gives them for a message query.
 */
public class DeviceIdsInfo extends ChannelMessage {
    public void setChannelIdList(List<String> channelIdList) {
        setChannelIds(channelIdList);
    }

    public void setApIdList(List<String> apIdList) {
        setApIds(apIdList);
    }
}
