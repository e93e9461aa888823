/*
 * BaseEvent subclass with null content, a read-only private token and a protected constructor.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class TokenEvent extends BaseEvent {
    protected TokenEvent() {
        super(null);
    }

    private String token;

    public String getToken() {
        return token;
    }
}
