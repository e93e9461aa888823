package com.mm.android.mobilecommon.jjevent.bean;

import java.io.Serializable;

/**
 * One usage event kept until it is uploaded: its type (an EventType's type), its start and stop
 * in epoch milliseconds, an optional content text and the time it was recorded.
 */
public class EventBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of event the app reports; type is the id sent to the cloud. */
    public enum EventType {
        launch("launch"),
        flow("flow"),
        sd_card1("sd_card1"),
        sd_card2("sd_card2"),
        sd_card_formatting("sd_card_formatting"),
        offline_switch_on("offline_switch_on"),
        offline_switch_off("offline_switch_off");

        public final String type;

        EventType(String type) {
            this.type = type;
        }
    }

    private String type = "";
    private long startTimestamp;
    private long stopTimestamp;
    private String content = "";
    private String time = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getStopTimestamp() {
        return stopTimestamp;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return type + "|" + startTimestamp + "|" + stopTimestamp + "|" + time + "|" + content;
    }
}
