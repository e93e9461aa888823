package com.mm.android.mobilecommon.eventbus.event.event;

import android.os.Bundle;

/**
 * The named payload event as the message screens post and check it. It extends the message
 * package's one, so the screens that check for that one (the main screen, the file players) also
 * get these; the base package's one extends this.
 */
public class DataMessageEvent extends com.mm.android.mobilecommon.eventbus.event.message.DataMessageEvent {

    public DataMessageEvent(String code) {
        super(code);
    }

    public DataMessageEvent(String code, Bundle bundle) {
        super(code, bundle);
    }

    public DataMessageEvent(String code, Object data) {
        super(code, data);
    }

    public DataMessageEvent(String code, long id) {
        super(code, id);
    }

    public DataMessageEvent(String code, int count, int total) {
        super(code, count, total);
    }
}
