/*
 * Date helpers for the calendar widget, built on java.util.Calendar with zero-based months and
 * weeks that run Monday to Sunday. The week methods map a given date, or the current moment, to
 * the Monday or Sunday of its week and return a CalendarDay. isThisWeek and isLastWeek test a day
 * against those bounds. The key methods turn dates into strings used as map keys, and getWeekKey
 * keys any date by its week's Monday.
 */
package com.mm.android.mobilecommon.widget.calendar;

import com.mm.android.mobilecommon.widget.calendar.day.CalendarDay;
import com.mm.android.mobilecommon.widget.calendar.month.SelectedMonth;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    /**
     * MM is a zero-based Calendar month, so 1 means February, and any value outside 0..11 throws.
     * February follows the Gregorian leap rule: 2024 gives 29, 1900 gives 28 as a century not
     * divisible by 400, and 2000 gives 29.
     */
    static public int getDaysInMonth(int MM, int yyyy) {
        int result = 0;
        switch (MM) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                result = 31;
                break;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                result = 30;
                break;
            case Calendar.FEBRUARY:
                result = (((yyyy % 4 == 0) && !(yyyy % 100 == 0)) || (yyyy % 400 == 0)) ? 29 : 28;
                break;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
        return result;
    }

    static public CalendarDay getThisWeekStart() {
        Calendar calendar = Calendar.getInstance();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Sunday is raised to 8 to make it the
        // last day of a Monday-first week. On a Sunday the shift below is 2 - 8 = -6, and on a
        // Wednesday (4) it is 2 - 4 = -2.
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek += 7;
        }
        calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }


    static public CalendarDay getThisWeekEnd() {
        Calendar calendar = Calendar.getInstance();

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek += 7;
        }
        calendar.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek);
        // Adding 6 to DAY_OF_WEEK moves the date forward six days, from that Monday to the Sunday.
        calendar.add(Calendar.DAY_OF_WEEK, 6);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    static public CalendarDay getLastWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // Monday is made the first day of the week before DAY_OF_WEEK is set, so the set resolves
        // within a Monday-to-Sunday week. The date has already been moved back seven days into
        // last week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.DATE, -7);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.MONDAY);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    static public CalendarDay getLastWeekEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.DATE, -7);
        // With Monday first, Sunday is the last day of that week, so this gives the end of last
        // week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    static public CalendarDay getWeekStart(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();

        // Only the date fields are set, so the time of day stays at the current time from
        // getInstance; CalendarDay drops it.
        calendar.set(year, month, day);
        // Sunday steps back to Saturday first because DAY_OF_WEEK numbers Sunday as 1, and Monday
        // (2) minus 1 would be +1, jumping to the next Monday. From a Sunday the total shift is -1
        // and then 2 - 7 = -5, six days back.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
    }

    static public CalendarDay getWeekEnd(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();

        calendar.set(year, month, day);
        // Same Sunday step and Monday offset as getWeekStart, then six more days to reach the
        // Sunday.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        calendar.add(Calendar.DAY_OF_WEEK, 6);

        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
    }

    static public boolean isThisWeek(CalendarDay day) {
        // Both dates are mapped to the Monday of their Monday-to-Sunday week, so weeks that span
        // New Year are handled too.
        CalendarDay weekStart = getWeekStart(day.getYear(), day.getMonth(), day.getDay());
        CalendarDay thisWeekStart = getThisWeekStart();
        return weekStart.getYear() == thisWeekStart.getYear()
                && weekStart.getMonth() == thisWeekStart.getMonth()
                && weekStart.getDay() == thisWeekStart.getDay();
    }

    static public boolean isLastWeek(CalendarDay day) {

        // Both bounds are rebuilt as Calendars still carrying the current time of day. The
        // "yyyy-MM-dd" pattern in isBetween strips that time, so the whole Monday and the whole
        // Sunday count.
        CalendarDay lastWeekStart = getLastWeekStart();
        Calendar lastWeekStartCalendar = Calendar.getInstance();
        lastWeekStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        lastWeekStartCalendar.set(lastWeekStart.getYear(), lastWeekStart.getMonth(),
                lastWeekStart.getDay());

        CalendarDay lastWeekEnd = getLastWeekEnd();
        Calendar lastWeekEndCalendar = Calendar.getInstance();
        lastWeekEndCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        lastWeekEndCalendar.set(lastWeekEnd.getYear(), lastWeekEnd.getMonth(), lastWeekEnd.getDay());

        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        dayCalendar.set(day.getYear(), day.getMonth(), day.getDay());

        return CalendarUtils.isBetween(dayCalendar.getTime(), lastWeekStartCalendar.getTime(),
                lastWeekEndCalendar.getTime(), "yyyy-MM-dd");
    }

    static public String toKey(CalendarDay calendarDay) {
        // Month and day are padded to two digits and joined without separators, and the month
        // stays zero-based. Year 2023, month 0, day 15 gives "20230015".
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(calendarDay.getYear()));
        if (calendarDay.getMonth() < 10) {
            sb.append('0');
        }
        sb.append(String.valueOf(calendarDay.getMonth()));
        if (calendarDay.getDay() < 10) {
            sb.append('0');
        }
        sb.append(String.valueOf(calendarDay.getDay()));
        return sb.toString();
    }

    /**
     * Builds the same key as toKey(CalendarDay), so keys from either overload match; 2023, 11, 5
     * gives "20231105".
     */
    static public String toKey(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(year));
        if (month < 10) {
            sb.append('0');
        }
        sb.append(String.valueOf(month));
        if (day < 10) {
            sb.append('0');
        }
        sb.append(String.valueOf(day));
        return sb.toString();
    }

    /**
     * The month is not padded, so the key length varies: 2023 with month 1 gives "20231", and with
     * month 11 gives "202311".
     */
    static public String toMonthKey(SelectedMonth month) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(month.getYear()));
        sb.append(String.valueOf(month.getMonth()));
        return sb.toString();
    }

    static public String toMonthKey(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(year));
        sb.append(String.valueOf(month));
        return sb.toString();
    }

    /**
     * Every date of one Monday-to-Sunday week yields the key of that week's Monday.
     */
    static public String getWeekKey(int year, int month, int day) {
        CalendarDay weekStart = getWeekStart(year, month, day);
        return toKey(weekStart.getYear(), weekStart.getMonth(), weekStart.getDay());
    }

    /**
     * Whether now is between start and end after formatting all three with the given pattern.
     *
     * @return boolean (start<=now<=end)
     */
    public static boolean isBetween(Date now, Date start, Date end, String format) {
        // Formatting and then parsing cuts each date to the pattern's precision. Both bounds are
        // inclusive, and any exception, such as from an invalid pattern or a null date, leaves the
        // result false.
        boolean isBetween = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            now = dateFormat.parse(dateFormat.format(now));
            start = dateFormat.parse(dateFormat.format(start));
            end = dateFormat.parse(dateFormat.format(end));
            if (now.compareTo(start) >= 0 && now.compareTo(end) <= 0) {
                isBetween = true;
            }
        } catch (Exception e) {

        }
        return isBetween;
    }
}
