package com.mm.android.mobilecommon.entity;

/**
 * Turns a share's function names (such as "videoMonitor,alarmMsg") into the function flags, as
 * DeviceUtils.parseFlags does.
 */
public class ShareFunctionsConverter {
    public static int toFlags(String functions) {
        return DeviceUtils.parseFlags(functions);
    }
}
