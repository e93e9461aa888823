package com.android.business.entity;

/**
 * Write-only holder: it has setters but no getters. Its fields are package-private, so only code
 * in this package can read them. Flags default to false and time to 0.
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
