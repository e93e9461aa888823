/*
 * Describes one video recording: where it came from (device serial, channel, region), its time
 * span, size, locations and thumbnail, and how it is stored and classified. The record kind comes
 * from RecordType, and the trigger or category comes from RecordEventType, whose constants each
 * carry a description string. All values are set and read through plain accessors.
 */
package com.android.business.entity;

public class RecordInfo extends DataInfo {

    private String deviceSnCode;
    /**
     * Kept as a String, not a number.
     */
    private String channelIndex;
    private RecordEventType eventType;
    private String fileName;
    private long startTime;
    private long endTime;
    private String backgroudThumbUrl;
    /**
     * Null until setType is called. It tells device-local records from private-cloud and
     * public-cloud ones.
     */
    private RecordType type;

    private long size;
    private String cloudUrl;
    private String recordPath;

    private String ihgSN;

    /**
     * Stored as a raw int, and nothing here checks its range.
     */
    private int encryptMode;
    private long id;

    private String region; // 录像所在区域
    private String chnlUuid;
    private String streamType;

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The device constants carry word codes, the cloud message constants carry numeric strings,
     * and CloudNiceDay, All, Manual and Event all carry an empty description. That means
     * getDescription cannot tell those four apart.
     */
    public enum RecordEventType {
        // 本地录像
        DeviceAll("all"), // 全部
        DeviceManual("normal"), // 本地录像
        DeviceEvent("videomotion"), // 移动侦测
        DeviceHeaderDetect("human"), // 人头侦测
        // 云录像
        CloudManual("1"), // 定时录像
        CloudVideoMsg("2"), // 留影留言
        CloudAlarmMsg("1000"), // 移动侦测消息
        CloudHeaderDetect("1001"), // 人头侦测消息
        CloudTimeRecord("2000"), // 定时录像消息
        CloudNiceDay(""), // 美好时光
        All(""),
        Manual(""),
        Event("");

        private String description;

        /**
         * Enum constructors are private, so the only descriptions are the ones listed above.
         */
        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

    }

    public enum RecordType {
        DeviceLocal, // 设备本地录像
        PrivateCloud, // 私有化云录像
        PublicCloud // 公有云录像
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Stored as given, with no unit conversion and no check against endTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getIhgSN() {
        return ihgSN;
    }

    public void setIhgSN(String ihgSN) {
        this.ihgSN = ihgSN;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

}
