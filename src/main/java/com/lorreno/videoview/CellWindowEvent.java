/*
 * Carries a window-level event: an EventID plus the window number it concerns and an optional
 * payload object of any type. Both can be changed through setters after construction.
 */
package com.lorreno.videoview;

/**
 * 窗口事件
 */
public class CellWindowEvent extends Event2 {
    private int winID;
    private Object payload;

    public CellWindowEvent(EventID eventID, int winID, Object payload) {
        super(eventID);
        this.winID = winID;
        this.payload = payload;
    }

    public CellWindowEvent(EventID eventID, int winID) {
        super(eventID);
        this.winID = winID;
        // The two-argument form leaves the payload null, and toString prints "null" for it instead
        // of failing.
        this.payload = null;
    }

    public int getWinID() {
        return winID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "CellWindowEvent = [ mWinID = " + winID + " mObj = " + (payload != null ? payload.toString() : "null")
                + "]";
    }
}
