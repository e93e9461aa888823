package com.android.business.reminder;

import com.android.business.entity.DataInfo;

/**
 * One period of a day in a reminder period plan, from the begin time to the end time of that day.
 */
public class ReminderPeriodInfo extends DataInfo {

    private int beginHour;
    private int beginMinute;
    private int beginSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;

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

    /**
     * A copy with the same times, which the copy can change on its own.
     */
    @Override
    public ReminderPeriodInfo clone() {
        try {
            return (ReminderPeriodInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
