/*
 * Holds one paid service of a channel as text fields on top of DataInfo. isForeverFree is the only
 * method that does more than get or set: it checks strategyType against FOREVER_FREE. invalidTime
 * is not tied to strategyType in any way, so a forever-free service can still carry an end time
 * string.
 */
package com.mm.android.mobilecommon.entity.service;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A paid service of a channel (cloud storage, device sharing ...): its kind and name, its state
 * ("using", "soonExpire", "expired", "notExist"), its description, picture and page, and when it
 * ends. A service whose strategy type is "foreverFree" never ends.
 */
public class ChargeServiceDetailInfo extends DataInfo {
    private String deviceId;
    private String channelId;
    private String chargeId;
    private String chargeType;
    private String chargeName;
    private String chargeProfile;
    private String chargeUrl;
    private String picUrl;
    /**
     * Kept as a String, not an enum, so any status value that is set is stored unchanged.
     */
    private String strategyStatus;
    private String strategyType;
    /**
     * The end time stays text and is never parsed here; isForeverFree does not look at it.
     */
    private String invalidTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getChargeProfile() {
        return chargeProfile;
    }

    public void setChargeProfile(String chargeProfile) {
        this.chargeProfile = chargeProfile;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStrategyStatus() {
        return strategyStatus;
    }

    public void setStrategyStatus(String strategyStatus) {
        this.strategyStatus = strategyStatus;
    }

    public String getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    /**
     * isForeverFree matches this value without regard to case.
     */
    public static final String FOREVER_FREE = "foreverFree";

    /**
     * Calls equalsIgnoreCase on the constant, so a null strategyType gives false instead of an
     * exception. "FOREVERFREE" or "foreverfree" give true, while "forever_free" gives false.
     */
    public boolean isForeverFree() {
        return FOREVER_FREE.equalsIgnoreCase(strategyType);
    }
}
