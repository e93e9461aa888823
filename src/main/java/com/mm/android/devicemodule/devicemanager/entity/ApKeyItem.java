/*
 * Adapts an ApKeyInfo to the ApKey interface; when built with null info, the name and id come back
 * as empty strings and the key type falls back to password, so callers never need a null check.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;

public class ApKeyItem implements ApKey {

    private ApKeyInfo keyInfo;

    public ApKeyItem(ApKeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public String getKeyName() {
        return keyInfo==null?"":keyInfo.getName();
    }

    @Override
    public String getKeyId() {
        return keyInfo==null?"":keyInfo.getKeyId();
    }

    @Override
    public DHDevice.KeyType getKeyType() {
        return keyInfo==null? DHDevice.KeyType.password:keyInfo.getType();
    }
}
