/*
 * An event with no fields of its own; it carries only the code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class ReloginEvent extends BaseEvent {

    public ReloginEvent(String code) {
        super(code);
    }
}
