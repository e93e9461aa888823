/*
 * Each setter stores its argument unchanged and each getter returns it. No check links the fields,
 * so a record can carry a key id with no name, or a zero time.
 */
package com.mm.android.mobilecommon.entity.civil.ag;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * One opening of an AP door lock: with which key (id, name, kind), whether it opened, the count,
 * and when (epoch milliseconds).
 */
public class ApUnlockRecordInfo extends DataInfo {
    private long unlockRecordId;
    private String keyId;
    private String name;
    /**
     * The key kind reuses the device's KeyType enum, so adding a kind there changes what a record
     * can hold; it is null until set.
     */
    private DHDevice.KeyType type;
    private int number;
    /**
     * False both when the lock did not open and when the setter was never called, since a boolean
     * field starts false.
     */
    private boolean result;
    private long unlockTime;

    public long getUnlockRecordId() {
        return unlockRecordId;
    }

    public void setUnlockRecordId(long unlockRecordId) {
        this.unlockRecordId = unlockRecordId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DHDevice.KeyType getType() {
        return type;
    }

    public void setType(DHDevice.KeyType type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(long unlockTime) {
        this.unlockTime = unlockTime;
    }
}
