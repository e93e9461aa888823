package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Posted after a sign-in, with the account's phone and user id.
 */
public class LoginEvent extends BaseEvent {

    public String phone;
    public String userId;

    public LoginEvent(String phone, String userId) {
        super("login");
        this.phone = phone;
        this.userId = userId;
    }
}
