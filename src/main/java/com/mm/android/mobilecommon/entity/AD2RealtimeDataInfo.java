package com.mm.android.mobilecommon.entity;

/**
 * One current air detector reading: its type (PM2.5, VOC, temperature, humidity), its value as
 * text, and the air quality grade that the device gives with it, if any.
 */
public class AD2RealtimeDataInfo extends DataInfo {

    /** The description that came with a reading: its quality grade. */
    public static class DescInfo extends DataInfo {
        private String qualityType;

        public String getQualityType() {
            return qualityType;
        }

        public void setQualityType(String qualityType) {
            this.qualityType = qualityType;
        }
    }

    private String deviceId;
    private String type;
    private String value;
    private String qualityType;
    private DescInfo desc;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getQualityType() {
        return qualityType;
    }

    public void setQualityType(String qualityType) {
        this.qualityType = qualityType;
    }

    public DescInfo getDesc() {
        return desc;
    }

    public void setDesc(DescInfo desc) {
        this.desc = desc;
    }
}
