/*
 * Holds five enums of fixed constants. In Period the declaration order gives Monday ordinal 0 and
 * Sunday ordinal 6.
 */
package com.mm.android.devicemodule.devicemanager.helper;

public class InterfaceConstant {
    public enum DeviceWifiLink {
        connect, disconnect;
    }

    public enum GearType {
        bright;
    }

    public enum AlarmSoundType {
        alert, notice, mute;
    }

    public enum RecordStreamType {
        main,extra1;
    }

    public enum Period {
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Sunday;
    }

}
