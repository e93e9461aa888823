/*
 * Holds a push configuration as plain fields on top of DataInfo. Each field is read and written
 * only through its own getter and setter, with no checks, so whatever a caller sets, including
 * null or any int status, comes back unchanged.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * How pushes reach the user: on (status 1) or off, the hours in which they are received, their
 * language, sound, time format and time zone offset.
 */
public class UniPushConfigInfo extends DataInfo {
    private int status;
    /**
     * setReceiveTime stores the caller's list reference and getReceiveTime returns that same list,
     * so later changes to it show through both.
     */
    private List<String> receiveTime;
    private String language;
    private String sound;
    private String timeFormat;
    /**
     * The offset is kept as text; turning it into a number is left to whoever reads it.
     */
    private String timezoneOffset;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(String timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
