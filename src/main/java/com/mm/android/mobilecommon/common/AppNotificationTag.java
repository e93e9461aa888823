/*
 * Holds the enum naming the kind of source a message comes from.
 */
package com.mm.android.mobilecommon.common;

public class AppNotificationTag {

    public enum MsgSourceType {
        AP,
        DEVICE,
        SYSTEM
    }

}
