package com.android.business.entity;

/**
 * A remind rule of a channel or alarm peripheral: from the begin time to the end time of day, on
 * the weekdays set in repeatWeek (index 0 Monday to 6 Sunday; none set is a one-off rule), when
 * enabled.
 */
public class RemindPlanInfo extends DataInfo {

    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    private boolean[] repeatWeek = new boolean[7];
    private boolean enable;

    public int getBeginHour() {
        return beginHour;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public int getBeginMinute() {
        return beginMinute;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public int getBeginSecond() {
        return beginSecond;
    }

    public void setBeginSecond(int beginSecond) {
        this.beginSecond = beginSecond;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }

    public boolean[] getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(boolean[] repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
