package com.mm.android.mobilecommon.entity;

/**
 * The signal strength of a device's accessory: 0 to 1 weak, 2 to 3 normal, 4 and up strong.
 */
public class SignalStrengthInfo extends DataInfo {
    private String accessoryId;
    private int intensity;

    public String getAccessoryId() {
        return accessoryId;
    }

    public void setAccessoryId(String accessoryId) {
        this.accessoryId = accessoryId;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
