package com.android.business.entity;

import java.util.List;

/**
 * The account's power use: total, and month, the daily values of the last days (index 0 is
 * yesterday).
 */
public class UserPowerConsumptionInfo extends DataInfo {
    private double total;
    private List<Double> month;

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
