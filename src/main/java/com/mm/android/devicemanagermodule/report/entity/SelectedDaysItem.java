/*
 * Holds a selected range of days with its count and checked state. Equality and hashing rest only
 * on the range, so two items over the same days are equal whatever their counts or flags.
 */
package com.mm.android.devicemanagermodule.report.entity;

import com.mm.android.mobilecommon.widget.calendar.day.SelectedDays;

public class SelectedDaysItem {
    
    private SelectedDays days;
    
    /**
     * Left at zero by the constructor until setCount assigns it.
     */
    private long count;
    
    private boolean checked;

    public SelectedDaysItem(SelectedDays days, boolean checked) {
        this.days = days;
        this.checked = checked;
    }

    public SelectedDays getDays() {
        return days;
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
        int result = 17;
        // Needs a non-null range; it yields 17 plus 31 times the range's hash, consistent with
        // equals, which compares only the range.
        return result + 31 * days.hashCode();
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SelectedDaysItem)) {
            return false;
        }
        SelectedDaysItem daysItem = (SelectedDaysItem) object;
        return days.equals(daysItem.days);
    }
}
