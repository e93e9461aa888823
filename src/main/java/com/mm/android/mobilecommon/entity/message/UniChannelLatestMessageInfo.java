/*
 * Holds the row's values with plain getters and setters; its one piece of logic is getUuid, which
 * builds the key from three fields on each call instead of using a stored id. Because the key is
 * derived, changing deviceId, childId or childType after the row is stored under its key gives the
 * row a different key. childType is an int holding a ChildType ordinal, not the enum itself.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.List;

/**
 * The newest alarm of a channel or AP (the message list's row): whose it is, what it is, its
 * picture and time, and how many alarms are unread. Its key (getUuid) is
 * deviceId$childId$childType, as the message caches use it.
 */
public class UniChannelLatestMessageInfo extends DataInfo {
    /**
     * Whose the alarm is. The ordinal is what is stored and keyed.
     */
    public static enum ChildType {
        /**
         * Reordering or inserting constants changes the ordinals, and with them the keys and
         * stored values of rows already saved.
         */
        Channel, Ap, BoxChild
    }

    private String deviceId;
    private String childId;
    /**
     * An int, so an ordinal outside the enum's range is accepted; check the range before turning
     * it back with ChildType.values()[childType].
     */
    private int childType;
    private String apType;
    private String name;
    private long id;
    /**
     * time is a number and timeStr a separate text form; setting one does not update the other.
     */
    private long time;
    private String timeStr;
    private String alarmMessageType;
    private String token;
    private String thumbUrl;
    /**
     * Null until set; the getter returns the list held, not a copy.
     */
    private List<String> picurlArray;
    private String remark;
    private String title;
    private String lrecordStopTime;
    private boolean hasLinkage;
    /**
     * Zero until set; nothing here counts, limits or clamps it.
     */
    private int unReadCount;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getAlarmMessageType() {
        return alarmMessageType;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.alarmMessageType = alarmMessageType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    public boolean isHasLinkage() {
        return hasLinkage;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String getUuid() {
        // Worked example: deviceId "D1", childId "3" and childType 1 (Ap) give "D1$3$1". A null
        // deviceId or childId becomes the text "null" in the key, by string concatenation.
        return deviceId + "$" + childId + "$" + childType;
    }
}
