/*
 * Carries one plug's power figures. The setters fill id, name, device, channel, total and month,
 * but only name, total and month have getters. month is stored as given, so its length, and
 * whether it is null, are left to the caller.
 */
package com.android.business.entity;

import java.util.List;

/**
 * One plug's power use: total, and month, the daily values of the last days (index 0 is
 * yesterday).
 */
public class FittingPowerInfo extends DataInfo {
    private String id;
    private String name;
    private String deviceId;
    private String channelId;
    private double total;
    /**
     * setMonth stores the caller's list reference, not a copy, so later changes to that list show
     * here.
     */
    private List<Double> month;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public List<Double> getMonth() {
        return month;
    }

    public void setMonth(List<Double> month) {
        this.month = month;
    }
}
