/*
 * Mutable record of a title, four boolean flags, a device id, a channel id and a time, filled only
 * through setters.
 */
package com.android.business.entity;

/**
 * Fields are package-private with no getters, so code in this package reads them directly; each
 * setter writes the field named by its parameter, for example setUserId sets title.
 */
public class StatusInfo {
    String title;

    boolean enabled;
    boolean muted;
    boolean pinned;
    boolean hidden;

    String deviceId;
    String channelId;

    long time;

    public void setUserId(String title) {
        this.title = title;
    }

    public void setVideoMonitor(boolean enabled) {
        this.enabled = enabled;
    }

    public void setConfigure(boolean muted) {
        this.muted = muted;
    }

    public void setAlarmMsg(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVideoRecord(boolean hidden) {
        this.hidden = hidden;
    }

    public void setNickname(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserIcon(String channelId) {
        this.channelId = channelId;
    }

    public void setShareTime(long time) {
        this.time = time;
    }
}
