package com.mm.android.mobilecommon.widget.calendar.month;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A month (zero-based, as Calendar's) with the colour its report line is drawn in: this month and
 * last month have their own colours, others a neutral one until a selection colours them.
 */
public class SelectedMonth implements Serializable {

    public static final int COLOR_THIS_MONTH = 0xFFFF9F2E;
    public static final int COLOR_LAST_MONTH = 0xFF9B6EF3;
    public static final int COLOR_DEFAULT = 0xFF999999;

    private final int year;
    private final int month;
    private int color;

    /** This month. */
    public SelectedMonth() {
        this(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH));
    }

    public SelectedMonth(int year, int month) {
        this.year = year;
        this.month = month;
        this.color = isThisMonth() ? COLOR_THIS_MONTH : isLastMonth() ? COLOR_LAST_MONTH : COLOR_DEFAULT;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private boolean isMonthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month;
    }

    public boolean isThisMonth() {
        return isMonthsAgo(0);
    }

    public boolean isLastMonth() {
        return isMonthsAgo(1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedMonth)) {
            return false;
        }
        SelectedMonth other = (SelectedMonth) o;
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        return year * 12 + month;
    }

    /** Midnight of the month's first day. */
    public Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c;
    }
}
