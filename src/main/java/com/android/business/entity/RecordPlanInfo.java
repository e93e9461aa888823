/*
 * Holds one recording schedule: begin and end times as strings, an enabled flag, and seven per-day
 * repeat flags. It also declares a Period enum of schedule choices.
 */
package com.android.business.entity;

public class RecordPlanInfo extends DataInfo {
    // 录像计划
    public enum Period {
        once, everyday, workday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    private String beginTime;
    private String endTime;

    /**
     * Seven flags that all start false. setRepeatWeek swaps in any array without checking its
     * length, so code that reads indexes 0 to 6 relies on callers passing seven entries.
     */
    private boolean[] repeatWeek = new boolean[7];

    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean[] getRepeatWeek() {
        // Returns the array itself, so writing into it changes this plan.
        return repeatWeek;
    }

    public void setRepeatWeek(boolean[] repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * Kept as a String, and this class does not check its format or whether it comes before
     * endTime.
     */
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
