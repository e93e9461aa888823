/*
 * Holds one purchasable strategy entry as plain fields with getters and setters and no derived
 * values.
 */
package com.mm.android.mobilecommon.entity;

/**
 * A report strategy that can be bought: its id, name, description, picture, type, unit price and
 * how many days it lasts.
 */
public class ReportStrategyListInfo extends DataInfo {
    /**
     * strategyId is a long that stays 0 until set.
     */
    private long strategyId;
    private String name;
    private String describe;
    private String picUrl;
    private String type;
    /**
     * price is a double, so sums such as 0.1 + 0.2 do not come out exactly 0.3. Totals and
     * displayed prices need rounding.
     */
    private double price;
    /**
     * validTime is a String rather than a number, so a day count must be parsed before any
     * arithmetic, such as adding it to a date.
     */
    private String validTime;

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
