/*
 * A Robolectric test of the log collector service with no cloud stub. With external storage marked
 * as mounted, creating the service makes the log folder, and its collector thread schedules a size
 * check on AlarmManager. The test then places a log file dated three days back and one dated now,
 * sends the MONITOR_LOG_SIZE broadcast, and checks that only the old file is removed.
 */
package com.mm.android.usermodule.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private static File logDir() {
        // Folder under external storage where the service writes its logs.
        return new File(Environment.getExternalStorageDirectory(), "Easy4ipTest/ConsoleLog");
    }

    @Test
    public void collectsIntoTheLogFolderAndDropsLogsOlderThanADay() throws Exception {
        // Storage must be reported as mounted before the service is created, or the folder check
        // below would fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServiceController<LogService> controller = Robolectric.buildService(LogService.class).create();
        assertTrue(logDir().isDirectory());

        // The collector thread restarts logcat and then schedules the hourly size check.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarm is set from another thread, so the test polls every 50 ms for up to 10 s
        // instead of idling a looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(alarms).peekNextScheduledAlarm() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        // Uses the service's own file name pattern; the date is 3 * 24 * 3600 * 1000 = 259,200,000
        // ms in the past, well beyond one day.
        File old = new File(logDir(), format.format(new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000)) + ".log");
        File recent = new File(logDir(), format.format(new Date()) + ".log");
        assertTrue(old.createNewFile());
        // A file with the same second-resolution name may already exist, for example one written
        // by the collector, so either outcome passes.
        assertTrue(recent.exists() || recent.createNewFile());

        // Sends the same action the scheduled check would, and idling the main looper runs the
        // receiver before the assertions.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("MONITOR_LOG_SIZE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(old.exists());
        assertTrue(recent.exists());
        controller.destroy();
    }
}
