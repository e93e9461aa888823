/*
 * Carries a channel's power source type and three charge readings kept as strings: electric,
 * alkElec and litElec. The has* checks treat empty or "-1" as no reading, and getDefaultElectric
 * and getMinElectric build on them to pick one reading as an int, each in its own priority order.
 */
package com.mm.android.mobilecommon.entity.things;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DeviceEletricInfo extends DataInfo {
    public static final String BATTTERY         = "battery";
    public static final String ADAPTER          = "adapter";
    public static final String BATTERY_ADAPTER  = "batteryAdapter";
    private String             type;
    private String             electric;
    private String             alkElec;
    private String             litElec;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    private int channelId;

    /**
     * An empty or null type counts as battery, so an unset type is reported as battery rather than
     * adapter.
     */
    public boolean isBattery() {
        return TextUtils.isEmpty(type) || BATTTERY.equals(type);
    }

    public boolean isAdapter() {
        return ADAPTER.equals(type);
    }

    public boolean isBatteryAdapter() {
        return BATTERY_ADAPTER.equals(type);
    }

    public boolean hasElectric() {
        return !TextUtils.isEmpty(electric) && !"-1".equals(electric);
    }

    public boolean hasAlkElec() {
        return !TextUtils.isEmpty(alkElec) && !"-1".equals(alkElec);
    }

    public boolean hasLitElec() {
        return !TextUtils.isEmpty(litElec) && !"-1".equals(litElec);
    }

    /**
     * Takes the first present reading in the order electric, alkElec, litElec and parses it, e.g.
     * electric "-1" with alkElec "60" gives 60; with none present it returns 0. A present but
     * non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    public int getDefaultElectric() {
        if (hasElectric()) {
            return Integer.parseInt(electric);
        }
        if (hasAlkElec()) {
            return Integer.parseInt(alkElec);
        }
        if (hasLitElec()) {
            return Integer.parseInt(litElec);
        }
        return 0;
    }

    /**
     * Picks by priority in the reverse order litElec, alkElec, electric instead of comparing
     * values: electric "80" with litElec "90" gives 90. Returns -1 when no reading is present.
     */
    public int getMinElectric() {
        if (!hasElectric() && !hasAlkElec() && !hasLitElec()) {
            return -1;
        }
        if (hasLitElec()) {
            return Integer.parseInt(litElec);
        }
        if (hasAlkElec()) {
            return Integer.parseInt(alkElec);
        }
        if (hasElectric()) {
            return Integer.parseInt(electric);
        }
        return -1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getElectric() {
        return electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getAlkElec() {
        return alkElec;
    }

    public void setAlkElec(String alkElec) {
        this.alkElec = alkElec;
    }

    public String getLitElec() {
        return litElec;
    }

    public void setLitElec(String litElec) {
        this.litElec = litElec;
    }
}
