/*
 * Adapts a KeyInfo to the DoorKey view, answering each getter from the wrapped object or with a
 * fixed fallback when none was supplied.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

import com.android.business.doorkey.KeyInfo;
import com.android.business.entity.DeviceInfo;

public class DoorKeyImpl implements DoorKey {
    private KeyInfo keyInfo;

    public DoorKeyImpl(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public String getName() {

        return keyInfo == null ? "" : keyInfo.getName();
    }

    @Override
    public String getKeyId() {
        return keyInfo == null ? "" : keyInfo.getKeyId();
    }

    @Override
    public DeviceInfo.KeyType getKeyType() {
        // A null KeyInfo reports the password type, while name and id fall back to empty strings.
        return keyInfo == null ? DeviceInfo.KeyType.password : keyInfo.getType();
    }
}
