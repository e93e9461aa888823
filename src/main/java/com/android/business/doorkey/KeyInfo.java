package com.android.business.doorkey;

import com.android.business.entity.DataInfo;
import com.android.business.entity.DeviceInfo;

/**
 * A key of a door lock or alarm peripheral: its id, name and kind (password, card or
 * finger print).
 */
public class KeyInfo extends DataInfo {
    private String keyId;
    private String name;
    private DeviceInfo.KeyType type;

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

    public DeviceInfo.KeyType getType() {
        return type;
    }

    public void setType(DeviceInfo.KeyType type) {
        this.type = type;
    }
}
