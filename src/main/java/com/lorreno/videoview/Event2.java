package com.lorreno.videoview;

public class Event2 implements Event3 {
    private EventID eventID;

    /**
     * Leaves eventID null, so getEventID returns null until setEventID is called.
     */
    Event2() {
    }

    Event2(EventID sourceType) {
        this.eventID = sourceType;
    }

    public void setEventID(EventID eventID) {
        this.eventID = eventID;
    }

    @Override
    public EventID getEventID() {
        return eventID;
    }

    @Override
    public String toString() {
        // Prints "null" when no event ID was set.
        return "<EventID> : " + eventID;
    }
}
