package com.mm.android.mobilecommon.eventbus.event.base;

import android.os.Bundle;

/**
 * The named payload event as the device model posts it (MODIFY_DEVICE_INFO). It extends the
 * event package's one, which extends the message package's, so the screens that check for either
 * get it.
 */
public class DataMessageEvent extends com.mm.android.mobilecommon.eventbus.event.event.DataMessageEvent {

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
