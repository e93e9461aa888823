package com.mm.android.playmodule.alarmrecord.model;

import java.util.Calendar;

/**
 * Posted between the cloud and device record pages: an id telling what happened (the title was
 * tapped, or a day was picked on one page) and the day picked, if any.
 */
public class TitleTapEvent extends TimeSlot {

    public TitleTapEvent(int id, Calendar time) {
        super(id, time);
    }
}
