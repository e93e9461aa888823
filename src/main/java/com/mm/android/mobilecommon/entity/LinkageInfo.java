package com.mm.android.mobilecommon.entity;

/**
 * The channel an AP alarm is linked to (and, while it is changed, the one it was linked to
 * before), whether it turns to a preset, and how many linkages the channel has.
 */
public class LinkageInfo extends DataInfo {
    private String linkDeviceId;
    private String linkChannelId;
    private String oldLinkDeviceId;
    private String oldLinkChannelId;
    private boolean hasPreset;
    private boolean exceed;
    private int num;

    public String getLinkDeviceId() {
        return linkDeviceId;
    }

    public void setLinkDeviceId(String linkDeviceId) {
        this.linkDeviceId = linkDeviceId;
    }

    public String getLinkChannelId() {
        return linkChannelId;
    }

    public void setLinkChannelId(String linkChannelId) {
        this.linkChannelId = linkChannelId;
    }

    public String getOldLinkDeviceId() {
        return oldLinkDeviceId;
    }

    public void setOldLinkDeviceId(String oldLinkDeviceId) {
        this.oldLinkDeviceId = oldLinkDeviceId;
    }

    public String getOldLinkChannelId() {
        return oldLinkChannelId;
    }

    public void setOldLinkChannelId(String oldLinkChannelId) {
        this.oldLinkChannelId = oldLinkChannelId;
    }

    public boolean isHasPreset() {
        return hasPreset;
    }

    public void setHasPreset(boolean hasPreset) {
        this.hasPreset = hasPreset;
    }

    public boolean getIsExceed() {
        return exceed;
    }

    public void setIsExceed(boolean exceed) {
        this.exceed = exceed;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
