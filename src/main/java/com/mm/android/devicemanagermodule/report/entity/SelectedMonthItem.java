/*
 * Holds one selected month with its count and checked state. Equals and hashCode look only at the
 * month, so items for the same month are treated as the same even if their counts or check states
 * differ.
 */
package com.mm.android.devicemanagermodule.report.entity;

import com.mm.android.mobilecommon.widget.calendar.month.SelectedMonth;

public class SelectedMonthItem {
    
    private SelectedMonth month;
    
    /**
     * The constructor does not set it, so it is zero until setCount.
     */
    private long count;
    
    private boolean checked;

    public SelectedMonthItem(SelectedMonth month, boolean checked) {
        this.month = month;
        this.checked = checked;
    }

    public SelectedMonth getMonth() {
        return month;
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
        // Needs a non-null month; the value is 17 plus 31 times the month's hash, in step with
        // equals, which compares the month alone.
        return result + 31 * month.hashCode();
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SelectedMonthItem)) {
            return false;
        }
        SelectedMonthItem monthItem = (SelectedMonthItem) object;
        return month.equals(monthItem.month);
    }
}
