/*
 * Read-only view of one door key: its display name, key id and key type.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

import com.android.business.entity.DeviceInfo;

public interface DoorKey {
    String getName();
    String getKeyId();
    DeviceInfo.KeyType getKeyType();
}
