package com.mm.android.lc.helper;

import java.util.Calendar;
import java.util.Date;

/**
 * The app shell's date helpers: the common ones hand on to mobilecommon's DateUtils; the plug
 * plan times are "HH:mm:ss" (a repeating plan) or "yyyy-MM-dd HH:mm:ss" (a one-off plan), local.
 */
public class DateUtils {
    private static final String PLAN_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PLAN_TIME_FORMATS = {PLAN_FORMAT, "HH:mm:ss", "HH:mm"};

    public static String format(Date date, String pattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.format(date, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.formatDate(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.formatDate(date, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.formatTime(millis, pattern);
    }

    public static String formatTime(long millis, String timePattern, String yesterdayText, String datePattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.formatDateTime(millis, timePattern, yesterdayText, datePattern);
    }

    public static String formatHeaderDate(String displayTime) {
        return com.mm.android.mobilecommon.utils.DateUtils.formatHeaderDate(displayTime);
    }

    public static String convertDateFormat(String time, String fromPattern, String toPattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.convertDateFormat(time, fromPattern, toPattern);
    }

    public static Date parse(String time, String pattern) {
        return com.mm.android.mobilecommon.utils.DateUtils.parse(time, pattern);
    }

    public static Date parseDate(String time, String pattern) {
        return parse(time, pattern);
    }

    /**
     * A plan time as a Date: "yyyy-MM-dd HH:mm:ss", "HH:mm:ss" or "HH:mm" (the time of day on
     * 1 January 1970); null when it is none of them.
     */
    public static Date parseTime(String time) {
        for (String pattern : PLAN_TIME_FORMATS) {
            Date date = parse(time, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * A local "yyyy-MM-dd HH:mm:ss" time as a plan stores it; null when it isn't such a time.
     */
    public static String convertLocalTime(String localTime) {
        Date date = parse(localTime, PLAN_FORMAT);
        return date == null ? null : format(date, PLAN_FORMAT);
    }

    /**
     * Moves a one-off plan's time to its next run: today at its time of day, or tomorrow when
     * that has passed. A time that can't be read is given back as it is.
     */
    public static String updateOnceTime(String planTime) {
        Date date = parseTime(planTime);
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

    /**
     * How long a local recording (its .mp4, beside the thumbnail path given) lasts, "mm:ss";
     * "00:00" when it can't be read.
     */
    public static String getRecordDuration(String path) {
        long millis = 0;
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path.replace(".jpg", ".mp4"));
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                millis = Long.parseLong(duration);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long seconds = millis / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * When a local recording started, "HH:mm:ss".
     */
    public static String getRecordStartTime(String path) {
        return formatTime(com.mm.android.lcbridgemodule.converter.MediaDataManager.getFileTime(path.replace(".jpg", ".mp4")), "HH:mm:ss");
    }
}
