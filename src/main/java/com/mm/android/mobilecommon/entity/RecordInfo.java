/*
 * Describes one recording, whose RecordType separates device-local from private and public cloud
 * storage, with its time span, file name and path, thumbnail and cloud links, size, device serial
 * and channel, stream settings and login details. The RecordEventType enum ties each event kind to
 * a fixed string that both toString and getDescription return. Besides that enum field, a separate
 * plain string recordEventType is kept, and its getter turns null into an empty string. All other
 * getters return stored values unchanged.
 */
package com.mm.android.mobilecommon.entity;

public class RecordInfo extends DataInfo {

    public enum RecordType {
        DeviceLocal,
        PrivateCloud,
        PublicCloud
    }

    /**
     * toString returns the stored string instead of the constant's name, so concatenation or
     * String.valueOf gives, for example, "Manual" for DeviceManual and "1" for CloudManual.
     * Several constants share one string: CloudAll, CloudNiceDay, All, Manual and Event all give
     * the empty string, so the text alone cannot identify a single constant. Enum.valueOf still
     * expects the constant's name, not this text.
     */
    public enum RecordEventType {

        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),

        CloudAll(""),
        CloudManual("1"),
        CloudVideoMsg("2"),

        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudVehicle("1002"),
        CloudFace("1003"),

        CloudAbnormalSound("1004"),
        CloudTimeRecord("2000"),
        CloudNiceDay(""),

        CloudHeaderRecord("6001"),
        /**
         * Lower-case "all" differs from DeviceAll's "All"; String.equals is case-sensitive, so the
         * two descriptions never compare equal.
         */
        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),

        All(""),
        Manual(""),
        Event("");

        private String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Every numeric field below starts at zero except devPlatform, and every object field starts
     * null until its setter runs.
     */
    private long id;
    private RecordType type;
    private String fileName;
    private long startTime;
    private long endTime;
    private String backgroudThumbUrl;
    private String recordPath;
    private String deviceSnCode;
    private String channelIndex;
    private String ihgSN;
    private RecordEventType eventType;
    private String cloudUrl;
    private long size;

    private int encryptMode;
    /**
     * region and streamType are public, so they can be read or written directly as well as through
     * their getters and setters.
     */
    public String region;
    public String streamType;
    /**
     * Starts at 2 and keeps that value unless setDevPlatform replaces it.
     */
    private int devPlatform = 2;
    private String username;
    private String password;

    private String chnlUuid;

    /**
     * Plain-string counterpart of eventType; the two are set separately, and nothing keeps them in
     * step.
     */
    private String recordEventType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public String getBackgroudThumbUrl() {
        return backgroudThumbUrl;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordPath() {
        return recordPath;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns an empty string instead of null, so callers can call string methods on the result
     * without a null check; an empty value that was set explicitly looks the same as one never
     * set.
     */
    public String getRecordEventType() {
        return recordEventType == null ? "" : recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private String channelName;


}
