package com.lorreno.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log. Lines go to logcat and, after setLogFile, also to rolling files in the given folder.
 * Level 0 logs nothing, 1 errors, 3 info and above, 4 and higher everything.
 */
public class Logger {
    private static volatile int sLevel = 5;
    private static String sLogDir;
    private static long sUnitSize;
    private static int sUnitNumb;

    public static void setLogLevel(int level, String tag) {
        sLevel = level;
    }

    /**
     * @param localPath folder for the files
     * @param unitSize  size of one file in bytes; a full file rolls over to the next
     * @param unitNumb  number of files kept
     */
    public static synchronized void setLogFile(String localPath, int unitSize, int unitNumb) {
        sLogDir = localPath;
        sUnitSize = unitSize;
        sUnitNumb = Math.max(1, unitNumb);
    }

    public static void d(String tag, String msg) {
        if (sLevel >= 4) {
            Log.d(tag, msg);
            write("D", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel >= 3) {
            Log.i(tag, msg);
            write("I", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel >= 1) {
            Log.e(tag, msg);
            write("E", tag, msg);
        }
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sLogDir == null) {
            return;
        }
        File dir = new File(sLogDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File current = new File(dir, "lcsdk_0.log");
        if (sUnitSize > 0 && current.length() >= sUnitSize) {
            // lcsdk_0 is the newest; the oldest file drops off the end
            new File(dir, "lcsdk_" + (sUnitNumb - 1) + ".log").delete();
            for (int i = sUnitNumb - 2; i >= 0; i--) {
                new File(dir, "lcsdk_" + i + ".log").renameTo(new File(dir, "lcsdk_" + (i + 1) + ".log"));
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(current, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("Logger", "log file not writable: " + e);
        }
    }
}
