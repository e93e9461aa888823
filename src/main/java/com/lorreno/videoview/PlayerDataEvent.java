/*
 * A player event that also carries a window ID and begin, end and duration values, all zero until
 * their setters run.
 */
package com.lorreno.videoview;

public class PlayerDataEvent extends PlayerEvent{

    /**
     * Separate from the winID kept by PlayerEvent: setWindowID leaves getWinID unchanged, and the
     * constructor sets only the latter.
     */
    private int windowID;
    private long beginTime;
    private long endTime;
    private long duration;

    public void setWindowID(int windowID) {
        this.windowID = windowID;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    
    public int getWindowID() {
        return windowID;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public PlayerDataEvent(EventID soureType, int playerID, int winID) {
        super(soureType, playerID, winID);
    }

    @Override
    public String toString() {
        return "PlayerDataBackEvent = " + super.toString();
    }
}
