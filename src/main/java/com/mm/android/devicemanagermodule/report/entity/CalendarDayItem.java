/*
 * Holds one report day with its count and checked state. Equality and hashing use only the day, so
 * items for the same day match even when their counts or check states differ.
 */
package com.mm.android.devicemanagermodule.report.entity;

import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;

public class CalendarDayItem {
    
    private CalendarDay day;
    
    /**
     * Not set by the constructor; it stays zero until setCount is called.
     */
    private long count;
    
    private boolean checked;

    public CalendarDayItem(CalendarDay day, boolean checked) {
        this.day = day;
        this.checked = checked;
    }

    public CalendarDay getDay() {
        return day;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    @Override
    public int hashCode() {
        // Needs a non-null day; the result is 17 plus 31 times the day's hash, matching equals,
        // which also compares the day alone.
        int result = 17;
        return result + 31 * day.hashCode();
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof CalendarDayItem)) {
            return false;
        }
        CalendarDayItem dayItem = (CalendarDayItem) object;
        return day.equals(dayItem.day);
    }
}
