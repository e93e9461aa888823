/*
 * Carries one ChannelRequest in a public, mutable field that the constructor sets as given.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.ChannelRequest;

public class ChannelEvent {

    public ChannelRequest channel = null;

    public ChannelEvent(ChannelRequest channel) {
        this.channel = channel;
    }
}
