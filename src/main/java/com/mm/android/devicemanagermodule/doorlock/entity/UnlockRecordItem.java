/*
 * Display contract for one unlock record: holder name, key-type string resource and formatted
 * unlock time.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

public interface UnlockRecordItem {
    String getName();

    int getTypeStrId();

    String getUnlockTimeStr();
}
