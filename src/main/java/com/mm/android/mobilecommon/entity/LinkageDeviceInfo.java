/*
 * Holds one linkage-list row as plain fields with getters and setters and no logic: the channel's
 * identity and six independent flags. Nothing ties the flags to each other, so linkage and
 * linkageMax, for example, can both be true at once.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A channel that an AP alarm can be linked to, with its state in the linkage list: linked, the
 * current one, at its limit, able to be controlled, PTZ, online.
 */
public class LinkageDeviceInfo extends DataInfo {
    /**
     * The device and channel ids and the two uuids are each stored exactly as given, with no check
     * that they refer to the same channel.
     */
    private String deviceId;
    private String name;
    private String channelId;
    private String channelUUid;
    private String deviceUuid;
    /**
     * Each flag starts as false until its setter runs, so a freshly built row reads as not linked,
     * not current, not PTZ and offline.
     */
    private boolean linkage;
    private boolean linkageMax;
    private boolean enable;
    private boolean ptz;
    private boolean currentIndex;
    private boolean onLine;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelUUid() {
        return channelUUid;
    }

    public void setChannelUUid(String channelUUid) {
        this.channelUUid = channelUUid;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public boolean isLinkage() {
        return linkage;
    }

    /**
     * Each flag's setter has an Is prefix (setIsLinkage) that its getter (isLinkage) lacks, so a
     * rename must cover both names.
     */
    public void setIsLinkage(boolean linkage) {
        this.linkage = linkage;
    }

    public boolean isLinkageMax() {
        return linkageMax;
    }

    public void setIsLinkageMax(boolean linkageMax) {
        this.linkageMax = linkageMax;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setIsEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isPTZ() {
        return ptz;
    }

    public void setIsPTZ(boolean ptz) {
        this.ptz = ptz;
    }

    public boolean isCurrentIndex() {
        return currentIndex;
    }

    public void setIsCurrentIndex(boolean currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public void setIsOnLine(boolean onLine) {
        this.onLine = onLine;
    }
}
