/*
 * Holds the day a key works on as a Period, with its begin and end times as strings, and can be
 * copied with clone.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A day and the time span (as time codes) in which a door lock key works.
 */
public class EffectPeriod extends DataInfo implements Cloneable {
    private Period period;
    private String beginTime;
    private String endTime;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public EffectPeriod clone() {
        try {
            // The fields are an enum and two Strings, none of which can change in place, so
            // copying their references gives an independent copy.
            return (EffectPeriod) super.clone();
        } catch (CloneNotSupportedException e) {
            // Returns null when the superclass refuses to clone, so callers of clone must allow
            // for a null result.
            return null;
        }
    }
}
