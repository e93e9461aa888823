package com.mm.android.mobilecommon.eventbus.event;

/**
 * An EventBus event named by a string. Subscribers tell events apart by that string, which
 * callers read under several names (getCode, getAction, getType, getEventType, getEventName,
 * getMessage): all give the string the event was made with.
 */
public class BaseEvent {

    protected String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getAction() {
        return code;
    }

    public String getType() {
        return code;
    }

    public String getEventType() {
        return code;
    }

    public String getEventName() {
        return code;
    }

    public String getMessage() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + code + "}";
    }
}
