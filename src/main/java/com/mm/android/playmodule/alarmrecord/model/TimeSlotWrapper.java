/*
 * Holds one DownloadTask passed to the constructor and returns it unchanged through getTimeSlot.
 */
package com.mm.android.playmodule.alarmrecord.model;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class TimeSlotWrapper {

    private final DownloadTask timeSlot;

    public TimeSlotWrapper(DownloadTask timeSlot) {
        this.timeSlot = timeSlot;
    }

    public DownloadTask getTimeSlot() {
        return timeSlot;
    }
}
