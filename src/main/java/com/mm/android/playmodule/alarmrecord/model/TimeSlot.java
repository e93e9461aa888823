/*
 * Pairs an integer id with a Calendar time, both set once in the constructor and exposed only
 * through getters.
 */
package com.mm.android.playmodule.alarmrecord.model;

import java.util.Calendar;

public class TimeSlot {

    private final int id;
    private final Calendar time;

    public TimeSlot(int id, Calendar time) {
        this.id = id;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public Calendar getTime() {
        return time;
    }
}
