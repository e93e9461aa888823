package com.mm.android.mobilecommon.entity;

/**
 * The range of one air detector measurement (temperature, humidity ...): its unit, its minimum
 * and maximum, and the precision (the number of decimals the raw values carry). Kept as JSON by
 * AirDetectStorage, so the field names are the stored names.
 */
public class AD2DataDetailsInfo extends DataInfo {

    private String deviceId;
    private String type;
    private String unit;
    private String minRange;
    private String maxRange;
    private String precision;
    private String mode;
    private String space;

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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMinRange() {
        return minRange;
    }

    public void setMinRange(String minRange) {
        this.minRange = minRange;
    }

    public String getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(String maxRange) {
        this.maxRange = maxRange;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }
}
