/*
 * Event-bus event for local storage recovery results. The four RECOVER_ strings are the event
 * codes defined here, and data is an optional Bundle that stays null until setData is called.
 */
package com.mm.android.devicemodule.devicemanager.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class StorageRecoverEvent extends BaseEvent {

    public static String RECOVER_FAILED = "local_storage_recover_faile";
    public static String RECOVER_SUCCESS = "local_storage_recover_success";
    public static String RECOVER_ABNORMAL = "local_storage_recover_abnormal";
    public static String RECOVER_EMPTY = "local_storage_recover_empty";

    Bundle data;

    public StorageRecoverEvent(String will) {
        super(will);
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
