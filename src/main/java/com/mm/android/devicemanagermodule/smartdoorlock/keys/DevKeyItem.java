/*
 * Adapts a single DevKeyInfo to the KeyItem row model, reading each value from the wrapped object
 * on every call so later changes to it show through.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

public class DevKeyItem implements KeyItem {

    private DevKeyInfo keyInfo;

    /**
     * A null keyInfo is allowed; each getter then falls back to an empty string, false, or the
     * password type.
     */
    public DevKeyItem(DevKeyInfo keyInfo) {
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
    public DevKeyInfo.DevKeyType getKeyType() {
        return keyInfo == null ? DevKeyInfo.DevKeyType.password : keyInfo.getType();
    }

    @Override
    public boolean isHijackAlarm() {
        return keyInfo == null ? false : keyInfo.isHijackAlarm();
    }

    @Override
    public boolean isManager() {
        return keyInfo == null ? false : keyInfo.isManager();
    }
}
