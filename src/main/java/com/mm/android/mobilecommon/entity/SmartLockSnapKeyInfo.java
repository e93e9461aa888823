/*
 * Holds one key entry with an id, key string, name, status and four time strings, and orders
 * entries for sorting. compareTo parses UTC strings of the form yyyyMMdd'T'HHmmss'Z' through
 * DateUtils and compares their millisecond values with the argument first. The time getters turn
 * null or empty strings into an empty string before anything parses them.
 */
package com.mm.android.mobilecommon.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.DateUtils;

public class SmartLockSnapKeyInfo extends DataInfo implements Comparable<SmartLockSnapKeyInfo> {


    // Newer keys sort first: unused keys by creation time, others by usage time
    @Override
    public int compareTo(@NonNull SmartLockSnapKeyInfo item) {
        // A null argument gives -1 without reading any times, so the receiver orders before it.
        if (item != null) {
            // Only the receiver's status is checked: an unused receiver compares creation times on
            // both sides, any other status compares usage times on both sides, so swapping the two
            // entries can change which times are compared.
            if (getStatus() == SnapKeyStatus.notUsed) {
                // Equal times give 0, so two keys with the same timestamp compare as equal.
                return Long.compare(DateUtils.parseDate(item.getCreateUtcTime(), "yyyyMMdd'T'HHmmss'Z'").getTime(),
                        DateUtils.parseDate(getCreateUtcTime(), "yyyyMMdd'T'HHmmss'Z'").getTime());
            } else {
                // The argument's time comes first: with 10:00 on the argument and 09:00 on the
                // receiver, Long.compare gives 1, so the older receiver orders after.
                return Long.compare(DateUtils.parseDate(item.getUtcTime(), "yyyyMMdd'T'HHmmss'Z'").getTime(),
                        DateUtils.parseDate(getUtcTime(), "yyyyMMdd'T'HHmmss'Z'").getTime());
            }
        }
        return -1;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SnapKeyStatus getStatus() {
        return status;
    }

    public void setStatus(SnapKeyStatus status) {
        this.status = status;
    }


    public String getCreateUtcTime() {
        return TextUtils.isEmpty(createUtcTime) ? "" : createUtcTime;
    }

    public void setCreateUtcTime(String createUtcTime) {
        this.createUtcTime = createUtcTime;
    }

    public String getCreateLocalTime() {
        return TextUtils.isEmpty(createLocalTime) ? "" : createLocalTime;
    }

    public void setCreateLocalTime(String createLocalTime) {
        this.createLocalTime = createLocalTime;
    }

    public String getLocalTime() {
        return TextUtils.isEmpty(localTime) ? "" : localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public String getUtcTime() {
        return TextUtils.isEmpty(utcTime) ? "" : utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    private String keyId;
    private String snapKey;
    private String name;
    private SnapKeyStatus status;
    private String createUtcTime;
    private String createLocalTime;
    private String localTime;


    @Override
    public String toString() {
        return "SmartLockSnapKeyInfo{" +
                "keyId='" + keyId + '\'' +
                ", snapKey='" + snapKey + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", createUtcTime='" + createUtcTime + '\'' +
                ", createLocalTime='" + createLocalTime + '\'' +
                ", localTime='" + localTime + '\'' +
                ", utcTime='" + utcTime + '\'' +
                '}';
    }

    private String utcTime;

    public enum SnapKeyStatus {
        notUsed, bUsed, failed;
    }
}
