package com.mm.android.mobilecommon.eventbus.event.message;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.CommonEvent;

/**
 * The named payload event under the name most screens check for. The event and data variants
 * extend it, so its subscribers also get what those post; it extends CommonEvent's, so the
 * message center, which checks for that one, gets what this posts.
 */
public class DataMessageEvent extends CommonEvent.DataMessageEvent {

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
