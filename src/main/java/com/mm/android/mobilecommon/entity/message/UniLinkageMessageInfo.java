package com.mm.android.mobilecommon.entity.message;

import java.util.List;

/**
 * An alarm of an AP that is linked to a channel: the device and channel, the alarm's kind and
 * name, and its pictures.
 */
public class UniLinkageMessageInfo extends UniMessageInfo {
    private String deviceId;
    private String channelId;
    private String name;
    private String alarmMessageType;
    private List<String> picurlArray;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }
}
