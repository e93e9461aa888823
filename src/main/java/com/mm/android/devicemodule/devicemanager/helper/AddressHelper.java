package com.mm.android.devicemodule.devicemanager.helper;

import java.util.Calendar;
import java.util.List;

/**
 * Text helpers of the settings pages: period times in the device's "T" + HHmmss form, province
 * names of the weather location, and the Wi-Fi password text.
 */
public class AddressHelper {

    /** "T" + HHmm + "00": the first second of the given minute. */
    public static String formatBeginTime(int hour, int minute) {
        return String.format("T%02d%02d00", hour, minute);
    }

    public static String formatStartTime(int hour, int minute) {
        return formatBeginTime(hour, minute);
    }

    /** "T" + HHmm + "59": the last second of the given minute. */
    public static String formatEndTime(int hour, int minute) {
        return String.format("T%02d%02d59", hour, minute);
    }

    /**
     * Reads "T083000", "083000", "0830" or "08:30:00" into today's date at that time. Text that
     * holds no time gives midnight.
     */
    public static Calendar parseTime(String time) {
        int[] hms = split(time);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hms[0]);
        calendar.set(Calendar.MINUTE, hms[1]);
        calendar.set(Calendar.SECOND, hms[2]);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar parseTimeToCalendar(String time) {
        return parseTime(time);
    }

    /** Seconds from midnight of a time in one of the forms parseTime reads. */
    public static long parseTimeToSeconds(String time) {
        int[] hms = split(time);
        return hms[0] * 3600L + hms[1] * 60L + hms[2];
    }

    private static int[] split(String time) {
        int[] hms = new int[3];
        if (time == null) {
            return hms;
        }
        String digits = time.replace("T", "").replace(":", "").trim();
        for (int i = 0; i < 3 && digits.length() >= (i + 1) * 2; i++) {
            try {
                hms[i] = Integer.parseInt(digits.substring(i * 2, i * 2 + 2));
            } catch (NumberFormatException e) {
                hms[i] = 0;
            }
        }
        return hms;
    }

    /**
     * The name in the list that the located province equals or starts with ("Guangdong Province"
     * gives "Guangdong"); the located name itself when none does.
     */
    public static String matchProvince(String province, List<String> names) {
        if (province == null || names == null) {
            return province;
        }
        for (String name : names) {
            if (name != null && province.equalsIgnoreCase(name)) {
                return name;
            }
        }
        for (String name : names) {
            if (name != null && !name.isEmpty() && province.toLowerCase().startsWith(name.toLowerCase())) {
                return name;
            }
        }
        return province;
    }

    /** Keeps only the printable ASCII characters a Wi-Fi password may hold. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 && c <= 0x7e) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
