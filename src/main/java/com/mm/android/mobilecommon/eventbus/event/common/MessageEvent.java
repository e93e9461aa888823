/*
 * BaseEvent subclass that only forwards its content string to the superclass constructor.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class MessageEvent extends BaseEvent{

    public MessageEvent(String content) {
        super(content);
    }
}
