package com.mm.android.devicemodule.devicemanager.entity;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * One key of an AP door lock, as the key list shows it: its name, id and type.
 */
public interface ApKey {

    String getKeyName();

    String getKeyId();

    DHDevice.KeyType getKeyType();
}
