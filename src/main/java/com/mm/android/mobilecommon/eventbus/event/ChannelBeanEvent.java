package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

/**
 * The share-state change as the web pages report it. It is a ShareStateEvent, so the main
 * screen's ShareStateEvent subscriber gets it.
 */
public class ChannelBeanEvent extends ShareStateEvent {

    public ChannelBeanEvent(ChannelRequest.ChannelBean channel) {
        super(channel);
    }
}
