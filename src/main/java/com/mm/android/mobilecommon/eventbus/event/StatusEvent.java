/*
 * Carries an int status code and a message, both fixed by the constructor and read through
 * getters.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class StatusEvent {
    /**
     * These defaults are always replaced, since the only constructor assigns both fields.
     */
    private int code = -1;
    private String message = "";

    public StatusEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
