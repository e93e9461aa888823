/*
 * Pairs a ChannelRequest.ChannelBean with a tag string as a BaseEvent, exposing both as public
 * fields.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

public class ChannelPairEvent extends BaseEvent {
    public ChannelRequest.ChannelBean channelBean;
    public String tag;

    public ChannelPairEvent(ChannelRequest.ChannelBean channelBean, String tag) {
        // The superclass always gets an empty string, so the bean and tag must identify the event.
        super("");
        this.channelBean = channelBean;
        this.tag = tag;
    }
}
