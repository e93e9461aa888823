/*
 * Holds the working day of a snap key and its begin and end times as plain strings on top of
 * DataInfo, with no checks.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * A day and the time span in which a snap key works.
 */
public class SnapKeyEffectPeriod extends DataInfo {
    /**
     * period is a String here rather than EffectPeriod's Period enum, so any day text is accepted
     * as set.
     */
    private String period;
    private String beginTime;
    private String endTime;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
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
}
