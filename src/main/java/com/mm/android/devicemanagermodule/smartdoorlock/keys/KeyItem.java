/*
 * Read-only view of one key for list display: its name, id, type and two flags.
 */
package com.mm.android.devicemanagermodule.smartdoorlock.keys;

import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

public interface KeyItem {

    String getName();

    String getKeyId();

    DevKeyInfo.DevKeyType getKeyType();

    boolean isHijackAlarm();

    boolean isManager();
}
