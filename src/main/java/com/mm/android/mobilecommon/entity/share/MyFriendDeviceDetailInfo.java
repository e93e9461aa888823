/*
 * Holds one shared device or AP as plain fields on top of DataInfo; the getters and setters pass
 * values through unchanged. Whether deviceId and channelId or apId carries the identity depends on
 * type, but the class never checks this, so a caller has to look at type first.
 */
package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A device (type "deviceType", a channel) or AP (type "apType") shared between the user and a
 * friend: whose it is (beFrom: the friend's), whether it is shared, online, and the share's
 * function flags.
 */
public class MyFriendDeviceDetailInfo extends DataInfo {
    /**
     * Compared as text by its readers; the class holds no constants for the allowed values.
     */
    private String type;
    private String deviceId;
    private String channelId;
    private String apId;
    private String name;
    /**
     * functions is one int of flags; there are no helpers here to test single bits, so callers
     * must mask it themselves.
     */
    private int functions;
    /**
     * Java defaults share, beFrom and online to false, so an object whose fields were never set
     * reads as not shared, not from the friend, and offline.
     */
    private boolean share;
    private boolean beFrom;
    private boolean online;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFunctions() {
        return functions;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isBeFrom() {
        return beFrom;
    }

    public void setBeFrom(boolean beFrom) {
        this.beFrom = beFrom;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
