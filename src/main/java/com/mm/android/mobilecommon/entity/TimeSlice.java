package com.mm.android.mobilecommon.entity;

/**
 * A span of one day of the week in which something is on (a plan's or a cruise's): the day (a
 * period name such as "Monday") and the begin and end as time codes ("T000000" to "T235959").
 */
public class TimeSlice extends DataInfo {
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

    public TimeSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public TimeSlice clone() {
        try {
            return (TimeSlice) super.clone();
        } catch (CloneNotSupportedException e) {
            return new TimeSlice(period, beginTime, endTime);
        }
    }
}
