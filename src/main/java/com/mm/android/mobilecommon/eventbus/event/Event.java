package com.mm.android.mobilecommon.eventbus.event;

/**
 * An EventBus event named by a resource id (R.id.mobile_common_rename_file_success ...).
 */
public class Event {

    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
