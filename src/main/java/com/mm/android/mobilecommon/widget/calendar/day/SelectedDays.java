/*
 * Pairs the first and last CalendarDay of a week. At construction it recolours both to today's or
 * yesterday's colour when the week is the current or previous one, and the week's disc colour is
 * later read from its first day.
 */
package com.mm.android.mobilecommon.widget.calendar.day;

import com.mm.android.mobilecommon.widget.calendar.CalendarUtils;

import java.io.Serializable;

/**
 * A week, from its first day to its last. This week and last week have the colours of today and
 * yesterday, on both days.
 */
public class SelectedDays implements Serializable {

    private final CalendarDay first;
    private final CalendarDay last;

    public SelectedDays(CalendarDay first, CalendarDay last) {
        this.first = first;
        this.last = last;
        // Mutates the CalendarDay objects passed in; any other week keeps the colours those days
        // already had.
        if (isThisWeek()) {
            first.setColor(CalendarDay.COLOR_TODAY);
            last.setColor(CalendarDay.COLOR_TODAY);
        } else if (isLastWeek()) {
            first.setColor(CalendarDay.COLOR_YESTERDAY);
            last.setColor(CalendarDay.COLOR_YESTERDAY);
        }
    }

    public CalendarDay getFirst() {
        return first;
    }

    public CalendarDay getLast() {
        return last;
    }

    public boolean isThisWeek() {
        // CalendarDay.equals ignores colour, so only the date of the week start has to match.
        return first.equals(CalendarUtils.getThisWeekStart());
    }

    public boolean isLastWeek() {
        return first.equals(CalendarUtils.getLastWeekStart());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectedDays)) {
            return false;
        }
        SelectedDays other = (SelectedDays) o;
        return first.equals(other.first) && last.equals(other.last);
    }

    @Override
    public int hashCode() {
        return first.hashCode() * 31 + last.hashCode();
    }
}
