/*
 * Describes one share strategy on sale. strategyId identifies it, fee is kept as text so the price
 * is stored exactly as set with no rounding, and validTime counts days. name has a setter but no
 * getter.
 */
package com.android.business.entity;

/**
 * A share strategy on sale: price (fee), validity in days and its picture.
 */
public class StrategyInfo extends DataInfo {
    private long strategyId;
    private String name;
    private String fee;
    /**
     * Counted in days, not ms. To convert, multiply as a long: 30 * 86400000L = 2592000000, while
     * the same product in int arithmetic overflows.
     */
    private int validTime;
    private String description;
    private String picUrl;

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
