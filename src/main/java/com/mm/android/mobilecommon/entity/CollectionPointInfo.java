package com.mm.android.mobilecommon.entity;

/**
 * A saved view (collection point) of a panoramic camera: its name, its picture and the device it
 * belongs to.
 */
public class CollectionPointInfo extends DataInfo {
    private String name;
    private String picUrl;
    private String deviceSnCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public CollectionPointInfo(String name, String picUrl) {
        this.name = name;
        this.picUrl = picUrl;
    }

    public CollectionPointInfo(String name, String picUrl, String deviceSnCode) {
        this(name, picUrl);
        this.deviceSnCode = deviceSnCode;
    }
}
