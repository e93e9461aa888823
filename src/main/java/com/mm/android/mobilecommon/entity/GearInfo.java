package com.mm.android.mobilecommon.entity;

/**
 * The gear (level) a device switch is set to, such as a light's brightness.
 */
public class GearInfo extends DataInfo {
    private String type;
    private int value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
