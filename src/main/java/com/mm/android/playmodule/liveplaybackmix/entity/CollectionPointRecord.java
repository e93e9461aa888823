/*
 * A plain holder that pairs an integer position with a Calendar time, with no validation; the time
 * stays null until it is set.
 */
package com.mm.android.playmodule.liveplaybackmix.entity;

import java.util.Calendar;

public class CollectionPointRecord {
    private int position;
    private Calendar time;

    public Calendar getTime() {
        return time;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
