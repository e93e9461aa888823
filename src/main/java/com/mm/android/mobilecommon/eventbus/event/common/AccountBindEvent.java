/*
 * Adds nothing to BaseEvent; its own type lets subscribers register for it alone.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class AccountBindEvent extends BaseEvent {

    public AccountBindEvent(String code) {
        super(code);
    }
}
