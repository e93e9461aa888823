/*
 * Maps one row of the ChannelMessage table through ORMLite and builds a text key from three of its
 * columns. Rows are filled and read through the getters and setters, while getUUID joins deviceId,
 * childId and childType so a row can be matched with other records of the same channel or AP. The
 * generated id also has a setter here, so a caller can give an object the id of an existing row.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The newest alarm of a channel or AP, kept in the message database (table ChannelMessage) and
 * keyed, like UniChannelLatestMessageInfo, by deviceSn$childId$childType (getUUID).
 */
@DatabaseTable(tableName = "ChannelMessage")
public class ChannelLatestMessage {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The field is deviceId but its column is deviceSn; queries must use deviceSn.
     */
    @DatabaseField(columnName = "deviceSn")
    private String deviceId;
    /**
     * childType is an int code and is the last part of getUUID, so the same device and child id
     * with different types give different keys.
     */
    @DatabaseField(columnName = "childType")
    private int childType;
    @DatabaseField(columnName = "childId")
    private String childId;
    @DatabaseField(columnName = "childName")
    private String childName;
    @DatabaseField(columnName = "apType")
    private String apType;
    /**
     * setUnReadCount overwrites the whole count; the class does no counting of its own.
     */
    @DatabaseField(columnName = "unReadCount")
    private int unReadCount;
    @DatabaseField(columnName = "alarmTypeStr")
    private String alarmTypeStr;
    @DatabaseField(columnName = "thumbUrl")
    private String thumbUrl;
    /**
     * time and timeStr are set independently; the class never derives one from the other, so
     * updating one leaves the other as it was.
     */
    @DatabaseField(columnName = "time")
    private long time;
    @DatabaseField(columnName = "timeStr")
    private String timeStr;
    @DatabaseField(columnName = "remark")
    private String remark;
    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Joins the parts with '$': deviceId "A1", childId "0" and childType 2 give "A1$0$2". A null
     * deviceId or childId appears as the text "null" in the key.
     */
    public String getUUID() {
        return deviceId + "$" + childId + "$" + childType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getApType() {
        return apType;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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
}
