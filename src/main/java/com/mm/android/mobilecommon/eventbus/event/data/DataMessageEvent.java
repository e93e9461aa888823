package com.mm.android.mobilecommon.eventbus.event.data;

import android.os.Bundle;

/**
 * The named payload event as the mine screen checks it; it extends the message package's one.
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
