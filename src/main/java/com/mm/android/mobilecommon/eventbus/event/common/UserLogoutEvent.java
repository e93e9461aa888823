/*
 * Carries only the code passed to BaseEvent; LogoutEvent extends it, so every LogoutEvent is also
 * one of these.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class UserLogoutEvent extends BaseEvent {

    public UserLogoutEvent(String code) {
        super(code);
    }
}
