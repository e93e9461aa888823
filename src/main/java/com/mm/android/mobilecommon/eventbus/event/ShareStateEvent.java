package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * Tells that the share state of a channel changed; the main screen then asks for the channel's
 * share count again.
 */
public class ShareStateEvent {

    public ChannelRequest.ChannelBean channel;

    public ShareStateEvent(ChannelRequest.ChannelBean channel) {
        this.channel = channel;
    }
}
