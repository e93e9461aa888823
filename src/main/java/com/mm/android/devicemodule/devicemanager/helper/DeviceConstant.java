package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Constants of the device settings pages: the password flows, the period setting modes, the
 * summer-time modes, the SD card format states and the cover sources.
 */
public class DeviceConstant {

    /** The flow a device password page is opened for; passed by name under "password_type". */
    public enum PasswordType {
        SettingPassword, ModifyPassword, ForgetPassword
    }

    /** How a period list is set: every day the same, working days and weekend, or day by day. */
    public enum PeriodSettingMode {
        common, work, custom
    }

    /** Daylight saving: off, from a date to a date, or from a week day to a week day. */
    public enum SummerTimeMode {
        none, day, week
    }

    /** SD card format states, as the device reports them by name. */
    public enum FormatStatus {
        format, formating, formated
    }

    /** Where a new device cover comes from. */
    public enum CoverType {
        SNAPSHOT, PHOTOGRAPH, PHOTOALBUM
    }
}
