package com.mm.android.mobilecommon.eventbus.event.common;

/**
 * Posted by the settings screen once the user has signed out. It is a UserLogoutEvent, so the
 * main screen returns to its signed-out state.
 */
public class LogoutEvent extends UserLogoutEvent {

    public LogoutEvent(String code) {
        super(code);
    }
}
