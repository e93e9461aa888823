/*
 * Collects a record query's filters in plain fields, with no checks and no defaults beyond Java's:
 * numbers start at 0, and the strings and the list start at null. Nothing here requires startTime
 * to come before endTime or pageSize to be positive, so each value reads back exactly as it was
 * set.
 */
package com.mm.android.mobilecommon.entity;

import java.util.List;

/**
 * What to ask for when records of a channel are queried: the device and channel, the time span,
 * the record and event types, where to go on from (offsetId, -1 for the start) and how many to
 * take.
 */
public class RecordQueryParam extends DataInfo {
    private String deviceSnCode;
    private int channelIndex;
    /**
     * startTime and endTime are longs kept as set; no unit and no order between them is fixed
     * here.
     */
    private long startTime;
    private long endTime;
    /**
     * A fresh object has offsetId 0, not -1, so a query from the start needs an explicit
     * setOffsetId(-1).
     */
    private long offsetId;
    /**
     * pageSize and maxCount are separate fields; setting one does not change the other.
     */
    private int pageSize;
    private int maxCount;
    private String recordType;
    /**
     * eventType holds one type and eventTypes holds a list. Both can be set at once, and neither
     * overrides the other here.
     */
    private String eventType;
    private List<String> eventTypes;

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getOffsetId() {
        return offsetId;
    }

    public void setOffsetId(long offsetId) {
        this.offsetId = offsetId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<String> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<String> eventTypes) {
        this.eventTypes = eventTypes;
    }
}
