/*
 * A player event built without an event ID whose error code and category live in its own fields.
 * The overridden getters return these fields, so PlayerEvent's copies stay null and 0.
 */
package com.lorreno.videoview;

public class PlayerResultEvent extends PlayerEvent {
    String errorCode2;
    int errorCategory2;

    PlayerResultEvent(int playerID, int winID, String errorCode, int errorCategory) {
        super(playerID, winID);
        this.errorCode2 = errorCode;
        this.errorCategory2 = errorCategory;
    }

    @Override
    public String getErrorCode() {
        return errorCode2;
    }

    @Override
    public int getErrorCategory() {
        return errorCategory2;
    }
}
