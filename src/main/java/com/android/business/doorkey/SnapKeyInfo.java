/*
 * Plain data holder extending DataInfo for one snap key. It carries a key id, a record id, the key
 * string, a status from the nested SnapKeyStatus enum, and three long timestamps, one each for the
 * unused, used and expired states. Every field has a getter and setter with no validation.
 */
package com.android.business.doorkey;

import com.android.business.entity.DataInfo;

public class SnapKeyInfo extends DataInfo{
    private String keyId;
    private long snapKeyRecordId;
    private SnapKeyStatus status;
    private String snapKey;
    /**
     * All three time fields are primitive longs, so each reads 0 until it is set.
     */
    private long unUsedTime;
    private long usedTime;
    private long expiredTime;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public long getSnapKeyRecordId() {
        return snapKeyRecordId;
    }

    public void setSnapKeyRecordId(long snapKeyRecordId) {
        this.snapKeyRecordId = snapKeyRecordId;
    }

    public SnapKeyStatus getStatus() {
        return status;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public void setSnapKey(String snapKey) {
        this.snapKey = snapKey;
    }

    public long getUnUsedTime() {
        return unUsedTime;
    }

    public void setUnUsedTime(long unUsedTime) {
        this.unUsedTime = unUsedTime;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Status is stored on its own and is not tied to the time fields: setting a status leaves
     * unUsedTime, usedTime and expiredTime untouched, and setting a time leaves the status
     * untouched.
     */
    public static enum SnapKeyStatus{
        Unused, Used, Expired;
    }
}
