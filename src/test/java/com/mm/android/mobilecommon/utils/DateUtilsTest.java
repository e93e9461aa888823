/*
 * Checks that DateUtils turns epoch milliseconds into the compact yyyyMMdd'T'HHmmss text and back,
 * and turns that text into the yyyy-MM-dd HH:mm:ss screen text and back.
 */
package com.mm.android.mobilecommon.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    @Test
    public void cloudAndScreenTimesConvertBothWays() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the fields that getInstance() filled from the current moment,
        // milliseconds included, so millis matches exactly what parsing the seconds-only texts
        // returns.
        c.clear();
        // Calendar months are zero-based, hence the MARCH constant, and the time is read in the
        // default zone.
        c.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        long millis = c.getTimeInMillis();

        assertEquals("20240305T070809", DateUtils.formatTime(millis));
        assertEquals("2024-03-05 07:08:09", DateUtils.formatTime("20240305T070809"));
        assertEquals(millis, DateUtils.parseTime("20240305T070809"));
        assertEquals(millis, DateUtils.parseTime("2024-03-05 07:08:09"));
        assertEquals("24/03/05", DateUtils.convertFormat("20240305T070809", "yyyyMMdd'T'HHmmss", "yy/MM/dd"));
        // text that doesn't parse is kept or gives 0
        assertEquals("soon", DateUtils.formatTime("soon"));
        assertEquals(0, DateUtils.parseTime("soon"));
        // the summer-time texts: the device keeps seconds, the screen doesn't
        assertEquals("03-01 00:00", DateUtils.toDisplayTime("03-01 00:00:00"));
        assertEquals("03-01 00:00:00", DateUtils.toDeviceTime("03-01 00:00"));
    }
}
