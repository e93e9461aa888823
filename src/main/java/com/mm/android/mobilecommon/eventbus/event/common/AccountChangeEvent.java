/*
 * Only its class sets it apart from BaseEvent, so a subscriber can take it alone.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AccountChangeEvent extends BaseEvent {

    public AccountChangeEvent(String code) {
        super(code);
    }
}
