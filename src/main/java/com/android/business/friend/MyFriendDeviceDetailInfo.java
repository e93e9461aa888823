/*
 * Collects one shared channel's device and channel details. Every field has a setter, but only
 * functions has a getter, so this class itself reads back just the shared-function mask. Values
 * such as status, ability and canBeUpgrade stay as text and are stored exactly as set, with no
 * parsing or checks.
 */
package com.android.business.friend;

import com.android.business.entity.DataInfo;

/**
 * A device channel shared between the account and a friend: the device's details, the shared
 * functions (an ability mask), whether it came from the friend (beFrom) and whether it is shared.
 */
public class MyFriendDeviceDetailInfo extends DataInfo {
    private String deviceId;
    private String status;
    private String baseline;
    private String deviceModel;
    private String deviceCatalog;
    private String brand;
    private String version;
    private String name;
    /**
     * ability is text and separate from the functions mask. The two are set independently, and
     * nothing here keeps them in step.
     */
    private String ability;
    private String canBeUpgrade;
    private String channelId;
    private String channelName;
    /**
     * The channel's online state is a boolean, while the device status above is text.
     */
    private boolean channelOnline;
    private String channelPicUrl;
    /**
     * A bit mask of shared functions held in a long, which gives 64 bit positions. For example,
     * bits 0 and 2 set make the value 5.
     */
    private long functions;
    /**
     * beFrom marks a channel that came from the friend, and share marks whether it is shared. Both
     * are false until set.
     */
    private boolean beFrom;
    private boolean share;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBaseline(String baseline) {
        this.baseline = baseline;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public void setCanBeUpgrade(String canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelOnline(boolean channelOnline) {
        this.channelOnline = channelOnline;
    }

    public void setChannelPicUrl(String channelPicUrl) {
        this.channelPicUrl = channelPicUrl;
    }

    public long getFunctions() {
        return functions;
    }

    public void setFunctions(long functions) {
        this.functions = functions;
    }

    public void setBeFrom(boolean beFrom) {
        this.beFrom = beFrom;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
