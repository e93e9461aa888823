package com.mm.android.lc.helper;

import java.util.Calendar;
import java.util.Date;

/**
 * The app shell's date helpers: the common ones (mobilecommon's DateUtils, whose static members
 * this class hands on), and the plug plan times, "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class DateUtils extends com.mm.android.mobilecommon.utils.DateUtils {
    private static final String PLAN_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A local "yyyy-MM-dd HH:mm:ss" time as a plan stores it; null when it isn't such a time.
     */
    public static String convertLocalTime(String localTime) {
        Date date = parseDate(localTime, PLAN_FORMAT);
        return date == null ? null : format(date, PLAN_FORMAT);
    }

    /**
     * Moves a one-off plan's time to its next run: today at its time of day, or tomorrow when
     * that has passed. A time that can't be read is given back as it is.
     */
    public static String updateOnceTime(String planTime) {
        Date date = parseDate(planTime, PLAN_FORMAT);
        if (date == null) {
            return planTime;
        }
        Calendar plan = Calendar.getInstance();
        plan.setTime(date);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, plan.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, plan.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, plan.get(Calendar.SECOND));
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return format(next.getTime(), PLAN_FORMAT);
    }

    public static String formatTime(long millis, String timePattern, String yesterdayText, String datePattern) {
        return formatDateTime(millis, timePattern, yesterdayText, datePattern);
    }
}
