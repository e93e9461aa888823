/*
 * Describes one alarm or general message, extending UniMessageInfo with device, child, timing,
 * record, linkage and snapshot-URL fields. Identity comes only from the inherited getId(): equals
 * and hashCode ignore every field declared here, so in a HashSet or HashMap two messages with the
 * same id count as one entry. clone returns a copy that gets its own picture-URL list, so adding
 * to the copy's list leaves the source's list untouched.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo {

    private String deviceId;
    private String childId;
    private String childType;
    private String name;
    private String region;
    private String remark;
    private long serverTime; // 报警/通用消息时间
    private long recordId;
    private String lrecordStopTime;
    private int queryFlag;
    private String title;

    private boolean mHasLinkage; // 是否有关联录像/告警录像
    private String mUniAlarmMessageType; // 消息类型/报警类型
    private String mDescription; // 描述/详细信息
    /**
     * Starts as an empty list, not null. The setter may still store null, and clone handles
     * that case.
     */
    private List<String> picurlArray = new ArrayList<>(); // 抓拍图片列表
    private boolean isStopSosAlarm; //是否是sos告警关闭消息


    /**
     * Built from getId() alone, the only field equals compares, so equal messages hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // For a long id of 5, the upper 32 bits are 0 and 5 ^ 0 = 5, so the result is 31 + 5 = 36.
        int result = prime + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requiring the exact same runtime class means an instance of a subclass never equals a
        // UniAlarmMessageInfo, even when the ids match, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        UniAlarmMessageInfo other = (UniAlarmMessageInfo) obj;
        if (other.getId() != getId())
            return false;
        return true;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Maps both null and "" to "", so callers can compare the type without a null check.
     * getDescription has no such guard and can return null.
     */
    public String getAlarmMessageType() {
        return TextUtils.isEmpty(mUniAlarmMessageType) ? "" : mUniAlarmMessageType;
    }

    public void setAlarmMessageType(String type) {
        mUniAlarmMessageType = type;
    }

    public boolean hasLinkage() {
        return mHasLinkage;
    }

    public void setHasLinkage(boolean has) {
        mHasLinkage = has;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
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

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isStopSosAlarm() {
        return isStopSosAlarm;
    }

    public void setStopSosAlarm(boolean stopSosAlarm) {
        isStopSosAlarm = stopSosAlarm;
    }

    public String getLrecordStopTime() {
        return lrecordStopTime;
    }

    public void setLrecordStopTime(String lrecordStopTime) {
        this.lrecordStopTime = lrecordStopTime;
    }

    @Override
    public Object clone() {
        UniAlarmMessageInfo item = null;
        try {
            item = (UniAlarmMessageInfo) super.clone();
            if (picurlArray != null) {
                item.setPicurlArray((List<String>) ((ArrayList<String>) picurlArray).clone());
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return item;
    }
}
