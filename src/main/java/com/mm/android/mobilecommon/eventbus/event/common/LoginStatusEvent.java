/*
 * An event with no fields of its own; it carries only the code passed to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class LoginStatusEvent extends BaseEvent {

    public LoginStatusEvent(String code) {
        super(code);
    }
}
