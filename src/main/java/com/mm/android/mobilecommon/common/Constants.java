/*
 * Declares two enums as shared constants: the kinds of child entry and the kinds of device setting
 * entry.
 */
package com.mm.android.mobilecommon.common;

public interface Constants {
    public static enum ChildType {
        AP,
        CHANNEL
    }

    enum DeviceSettingType {
        DEV_SHARE,
        DEV_SHARE_RIGHT,
        DEV_RELATE_BELL,
        DEV_CLOUD_STORAGE,
        DEV_CLOUD_UPGRADE,
        DEV_SDCARD,
        DEV_ALARM_SUBSCRIBE,
        DEV_SETTING,
        DEV_LINKAGE,
        DEV_NOTIFICATION,
    }

}
