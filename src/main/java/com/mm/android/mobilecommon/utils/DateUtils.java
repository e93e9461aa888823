package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times of the app. Times are milliseconds since 1970 unless a name says seconds. The
 * cloud sends and takes local times as "yyyyMMdd'T'HHmmss" (SERVER_FORMAT); the screens show
 * "yyyy-MM-dd HH:mm:ss" (DISPLAY_FORMAT). Parsing and formatting use the default time zone; a
 * UTC text (with a literal 'Z') is parsed as if local, and callers add getTimeOffset() seconds to
 * get the local time. Text that can't be parsed gives null, 0 or the text itself, as each method
 * says.
 */
public class DateUtils {

    public static final String SERVER_FORMAT = "yyyyMMdd'T'HHmmss";
    public static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] TIME_FORMATS = {SERVER_FORMAT, "yyyyMMdd'T'HHmmss'Z'", DISPLAY_FORMAT,
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    // ---- formatting

    public static String format(Date date, String pattern) {
        return date == null ? "" : formatter(pattern).format(date);
    }

    public static String format(long millis, String pattern) {
        return formatter(pattern).format(new Date(millis));
    }

    /**
     * The current time put into a String.format pattern with year, month, day, hour, minute and
     * second, e.g. "%04d%02d%02dT%02d%02d%02d" gives "20240131T235900".
     */
    public static String format(String fieldPattern) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, fieldPattern, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static String formatCurrentTime(String fieldPattern) {
        return format(fieldPattern);
    }

    public static String getCurrentTime(String fieldPattern) {
        return format(fieldPattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** The time as the cloud takes it, SERVER_FORMAT. */
    public static String formatTime(long millis) {
        return format(millis, SERVER_FORMAT);
    }

    /** A cloud time shown as DISPLAY_FORMAT; "" for empty text, the text itself if unparseable. */
    public static String formatTime(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) {
            return "";
        }
        Date date = parseAny(serverTime);
        return date == null ? serverTime : format(date, DISPLAY_FORMAT);
    }

    /** "yyyy-MM-dd HH:mm" of the time. */
    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Today's times with timePattern, yesterday's as yesterdayText (or the "Yesterday" text when
     * null) and older ones with datePattern.
     */
    public static String formatDateTime(long millis, String timePattern, String yesterdayText, String datePattern) {
        if (isDaysAgo(millis, 0)) {
            return format(millis, timePattern);
        }
        if (isDaysAgo(millis, 1) && yesterdayText != null) {
            return yesterdayText;
        }
        return format(millis, datePattern);
    }

    public static String formatMessageTime(Context context, long millis, String timePattern, String yesterdayText,
                                           String datePattern) {
        if (yesterdayText == null && context != null && isDaysAgo(millis, 1)) {
            yesterdayText = context.getString(R.string.mobile_common_yesterday);
        }
        return formatDateTime(millis, timePattern, yesterdayText, datePattern);
    }

    public static String formatRelativeDate(long millis, String timePattern, String yesterdayText, String datePattern) {
        return formatDateTime(millis, timePattern, yesterdayText, datePattern);
    }

    /** "Today", "Yesterday" or the date "yyyy-MM-dd" of the time. */
    public static String formatDay(Context context, long millis) {
        if (isDaysAgo(millis, 0)) {
            return context.getString(R.string.mobile_common_today);
        }
        if (isDaysAgo(millis, 1)) {
            return context.getString(R.string.mobile_common_yesterday);
        }
        return format(millis, "yyyy-MM-dd");
    }

    /** The date part "yyyy-MM-dd" of a DISPLAY_FORMAT time; null when it can't be read. */
    public static String formatHeaderDate(String displayTime) {
        Date date = parseAny(displayTime);
        return date == null ? null : format(date, "yyyy-MM-dd");
    }

    /** Text from one pattern to another; the text itself when it doesn't match fromPattern. */
    public static String convertFormat(String time, String fromPattern, String toPattern) {
        Date date = parse(time, fromPattern);
        return date == null ? time : format(date, toPattern);
    }

    public static String convertDateFormat(String time, String fromPattern, String toPattern) {
        return convertFormat(time, fromPattern, toPattern);
    }

    /** A cloud time written with the pattern; the text itself when unparseable. */
    public static String convertTime(String serverTime, String pattern) {
        Date date = parseAny(serverTime);
        return date == null ? serverTime : format(date, pattern);
    }

    /** A cloud time as milliseconds (see parseTime). */
    public static long convertTime(String serverTime) {
        return parseTime(serverTime);
    }

    /** A UTC time moved to the local clock: the time plus the zone offset at that time. */
    public static long convertTime(long utcMillis) {
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis);
    }

    // ---- parsing

    /** The date of text in the pattern, or null. */
    public static Date parse(String time, String pattern) {
        if (TextUtils.isEmpty(time) || pattern == null) {
            return null;
        }
        try {
            return formatter(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String time, String pattern) {
        return parse(time, pattern);
    }

    /** Milliseconds of a time in any of the app's formats (see parseTime); 0 when unreadable. */
    public static long parseDate(String time) {
        return parseTime(time);
    }

    private static Date parseAny(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        for (String pattern : TIME_FORMATS) {
            Date date = parse(time, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * Milliseconds of a time in SERVER_FORMAT, DISPLAY_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", or
     * "MM-dd HH:mm" (this year); 0 when it is none of them.
     */
    public static long parseTime(String time) {
        Date date = parseAny(time);
        if (date != null) {
            return date.getTime();
        }
        return toMillis(time);
    }

    /** Milliseconds of the text in the pattern; 0 when unreadable. */
    public static long parseTime(String time, String pattern) {
        Date date = parse(time, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static long parseToMillis(String time, String pattern) {
        return parseTime(time, pattern);
    }

    public static long parseServerTime(String time, String pattern) {
        return parseTime(time, pattern);
    }

    public static long parseDateTime(String time) {
        return parseTime(time);
    }

    /** Milliseconds of "MM-dd HH:mm" in the current year; 0 when unreadable. */
    public static long toMillis(String monthDayTime) {
        if (TextUtils.isEmpty(monthDayTime)) {
            return 0;
        }
        Date date = parse(Calendar.getInstance().get(Calendar.YEAR) + "-" + monthDayTime, "yyyy-MM-dd HH:mm");
        return date == null ? 0 : date.getTime();
    }

    // ---- summer time texts: the device keeps seconds, the screens don't

    /** A device time "... HH:mm:ss" shown without its seconds. */
    public static String toDisplayTime(String deviceTime) {
        if (deviceTime != null && deviceTime.matches(".*\\d{2}:\\d{2}:\\d{2}$")) {
            return deviceTime.substring(0, deviceTime.length() - 3);
        }
        return deviceTime == null ? "" : deviceTime;
    }

    /** A shown time "... HH:mm" with the seconds the device wants. */
    public static String toDeviceTime(String displayTime) {
        if (displayTime != null && displayTime.matches(".*\\d{2}:\\d{2}$")) {
            return displayTime + ":00";
        }
        return displayTime;
    }

    public static String formatUploadTime(String displayTime) {
        return toDeviceTime(displayTime);
    }

    // ---- now and the zone

    /** Today as the number yyyyMMdd. */
    public static int getCurrentDate() {
        return Integer.parseInt(format(System.currentTimeMillis(), "yyyyMMdd"));
    }

    public static int getCurrentDay() {
        return getCurrentDate();
    }

    public static int getDateStamp() {
        return getCurrentDate();
    }

    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Now, in seconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** The local zone's offset from UTC now, in seconds (daylight saving included). */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    public static int getTimeZoneOffsetSeconds() {
        return getTimeZoneOffset();
    }

    public static int getTimezoneOffset() {
        return getTimeZoneOffset();
    }

    public static int getTimeOffset() {
        return getTimeZoneOffset();
    }

    public static int getTimeOffsetSeconds() {
        return getTimeZoneOffset();
    }

    // ---- comparisons

    private static boolean isDaysAgo(long millis, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static int dayNumber(Calendar c) {
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** True for a day before today (so a "next day" step is possible). */
    public static boolean isBeforeToday(Calendar calendar) {
        return calendar != null && dayNumber(calendar) < dayNumber(Calendar.getInstance());
    }

    /** True for a month before the current one. */
    public static boolean isBeforeCurrentMonth(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return calendar != null && calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH)
                < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
    }

    /** True for today or an earlier day; later days have no recordings to pick. */
    public static boolean isSelectableDate(Calendar calendar) {
        return calendar != null && dayNumber(calendar) <= dayNumber(Calendar.getInstance());
    }
}
