/*
 * Holds one AP door lock key as plain fields on top of DataInfo, with its kind taken from
 * DHDevice.KeyType.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * A key of an AP door lock: its id, name and kind.
 */
public class ApKeyInfo extends DataInfo {
    private String keyId;
    private String name;
    /**
     * Typed as the enum, so only a KeyType constant or null can be stored; it stays null until it
     * is set.
     */
    private DHDevice.KeyType type;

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
}
