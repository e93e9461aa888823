/*
 * Describes one cloud strategy as a serializable value: id, time limit, fee, record-storage time
 * limit, picture URL, description and name. Every field is filled by the single constructor and
 * can be changed later through its setter. It does not extend DataInfo, so it carries no uuid and
 * no extension table, and toString lists every field for logging.
 */
package com.android.business.entity;

import java.io.Serializable;

public class CloudStrategy implements Serializable {

    /**
     * Fixed at 1L, so Java serialization accepts older serialized forms after compatible field
     * changes; it must change when a change breaks that compatibility.
     */
    private static final long serialVersionUID = 1L;
    private long strategyId;
    private int timeLimit;
    private double fee;
    private int recordStorageTimeLimit;
    private String picUrl;
    private String mDescription;
    private String mName;

    /**
     * Parameter order matters: timeLimit and recordStorageTimeLimit are both ints, and picUrl,
     * description and name are all Strings, so swapping any of them still compiles.
     */
    public CloudStrategy(long strategyId, int timeLimit, double fee, int recordStorageTimeLimit, String picUrl, String description, String name) {
        this.strategyId = strategyId;
        this.timeLimit = timeLimit;
        this.fee = fee;
        this.recordStorageTimeLimit = recordStorageTimeLimit;
        this.picUrl = picUrl;
        this.mDescription = description;
        this.mName = name;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getRecordStorageTimeLimit() {
        return recordStorageTimeLimit;
    }

    public void setRecordStorageTimeLimit(int recordStorageTimeLimit) {
        this.recordStorageTimeLimit = recordStorageTimeLimit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.picUrl = mPicUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    @Override
    public String toString() {
        return "CloudStrategy [strategyId=" + strategyId + ", timeLimit=" + timeLimit + ", fee=" + fee + ", recordStorageTimeLimit=" + recordStorageTimeLimit + ", picUrl=" + picUrl
                + ", mDescription=" + mDescription + ", mName=" + mName + "]";
    }

}
