/*
 * Data holder extending DataInfo for one unlock record: a record id, a name, the key type, the key
 * id, the unlock time, a boolean result and an int number. Every field is reached through a plain
 * getter and setter with no checks.
 */
package com.android.business.doorkey;

import com.android.business.entity.DataInfo;
import com.android.business.entity.DeviceInfo;

public class UnlockRecordInfo extends DataInfo {
    private long unlockRecordId;
    private String name;
    /**
     * Typed with the KeyType enum nested in DeviceInfo; it stays null until setType is called,
     * because no default is assigned.
     */
    private DeviceInfo.KeyType type;
    private String keyId;
    private long unlockTime;
    /**
     * Read through isResult rather than a get method; a new record reads false until setResult is
     * called.
     */
    private boolean result;
    private int number;

    public long getUnlockRecordId() {
        return unlockRecordId;
    }

    public void setUnlockRecordId(long unlockRecordId) {
        this.unlockRecordId = unlockRecordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceInfo.KeyType getType() {
        return type;
    }

    public void setType(DeviceInfo.KeyType type) {
        this.type = type;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(long unlockTime) {
        this.unlockTime = unlockTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
