package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A snap key (a one-off door code) of an AP door lock: the key and its record id, whether it is
 * unused, used or expired, and when it was made, used or expired (epoch milliseconds).
 */
public class ApSnapKeyInfo extends DataInfo {
    public static enum SnapKeyStatus {
        Unused, Used, Expired
    }

    private String keyId;
    private String snapKey;
    private long snapKeyRecordId;
    private SnapKeyStatus status;
    private long unUsedTime;
    private long usedTime;
    private long expiredTime;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSnapKey() {
        return snapKey;
    }

    public void setSnapKey(String snapKey) {
        this.snapKey = snapKey;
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
}
