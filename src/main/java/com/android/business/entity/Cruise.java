package com.android.business.entity;

/**
 * One cruise period of a cruise plan: the days (period) and the begin and end times, as the
 * device's cruise config writes them.
 */
public class Cruise implements Cloneable {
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

    @Override
    public Cruise clone() throws CloneNotSupportedException {
        return (Cruise) super.clone();
    }
}
