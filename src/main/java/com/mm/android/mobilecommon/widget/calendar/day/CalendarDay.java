/*
 * Holds one calendar day as year, zero-based month and day of month, plus a mutable colour. The
 * colour is chosen at construction by comparing the day with today and yesterday on the device
 * clock. Equality and hashing use only the three date fields.
 */
package com.mm.android.mobilecommon.widget.calendar.day;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day (month zero-based, as Calendar's) with the colour its report line is drawn in: today and
 * yesterday have their own colours, other days a neutral one until a selection colours them.
 */
public class CalendarDay implements Serializable {

    public static final int COLOR_TODAY = 0xFFFF9F2E;
    public static final int COLOR_YESTERDAY = 0xFF9B6EF3;
    public static final int COLOR_DEFAULT = 0xFF999999;

    private final int year;
    private final int month;
    private final int day;
    /**
     * The only mutable field; equals and hashCode ignore it, so setColor never moves a day to a
     * different hash bucket.
     */
    private int color;

    /** Today. */
    public CalendarDay() {
        this(Calendar.getInstance());
    }

    private CalendarDay(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The colour is fixed from the clock at construction: a day built as today just before
        // midnight keeps COLOR_TODAY after the date rolls over.
        this.color = isToday() ? COLOR_TODAY : isYesterday() ? COLOR_YESTERDAY : COLOR_DEFAULT;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Steps the current time back with Calendar.add, which crosses month and year boundaries, then
     * compares fields; e.g. on the first of a month, isDaysAgo(1) matches the last day of the
     * previous month.
     */
    private boolean isDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day;
    }

    public boolean isToday() {
        return isDaysAgo(0);
    }

    public boolean isYesterday() {
        return isDaysAgo(1);
    }

    /** Midnight of this day, in the default time zone. */
    public Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        // Without clear(), set(year, month, day) would keep the current hour, minute and
        // millisecond.
        c.clear();
        c.set(year, month, day);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Uses only the fields that equals compares, so equal days hash alike whatever their
        // colours.
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        // month + 1 turns the zero-based month into the usual 1-12 form; year 7, month 0, day 5
        // prints as 0007-01-05.
        return String.format("%04d-%02d-%02d", year, month + 1, day);
    }

    public Calendar getCalendar() {
        return toCalendar();
    }
}
