/*
 * Runs logcat as a child process that writes Info-level and higher lines to a timestamped file,
 * and rotates and prunes those files while the service lives. onCreate starts a
 * LogCollectorThread, which kills running logcat processes of this app's user, starts a new
 * capture and schedules an hourly MONITOR_LOG_SIZE alarm. Each alarm broadcast reaches
 * LogSizeReceiver, which deletes files dated more than a day back and, once the current file
 * reaches 10 MiB, starts another collector thread for a fresh file. The inner classes share the
 * service's directory, current file name, date format and logcat process.
 */
package com.mm.android.usermodule.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;

import com.mm.android.mobilecommon.utils.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogService extends Service
{
    private String logFileName = "Log.log";
    /**
     * Set only in setupLogging, and only when external storage is mounted.
     */
    private String logDirectory;
    /**
     * Written by buildCurrentLogPath each time a capture starts; checkLogSize reads it to find the
     * file logcat is writing.
     */
    private String currentLogName;
    /**
     * Used to name new files and to parse those names back in parseLogDate, so only files named in
     * this pattern can be aged out.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    /**
     * The running logcat -f child; each startCapture replaces it, and stopAndKillLogcat and
     * onDestroy destroy it.
     */
    private Process logProcess;

    private PowerManager.WakeLock wakeLock;

    /**
     * Stops each rotation from registering the alarm again; cancelSizeMonitor clears it.
     */
    private boolean alarmScheduled = false;

    private LogSizeReceiver sizeReceiver;
    private LogcatController logcatController = null;

    private LogFileManager logFileManager = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger2.d("32752","LogService onCreate");

        logcatController = new LogcatController();
        logFileManager = new LogFileManager();

        setupLogging();
        registerSizeReceiver();

    }

    /**
     * 日志记录初始化
     */
    private void setupLogging()
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Easy4ipTest" + File.separator +"ConsoleLog";

            createDirectory(logDirectory);
            Logger2.d("32752","SDCard is MOUNTED");
        }

        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);

        // The collector starts only when a PowerManager exists, since LogCollectorThread uses
        // wakeLock without a null check.
        if (pm != null)
        {
            // A partial wake lock keeps the CPU, but not the screen, running while logcat is
            // restarted.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Logdemo:mywakelocktag");
            Logger2.d("36851","logservice has open !");
            startLogCollector();
        }

    }

    private void registerSizeReceiver()
    {
        IntentFilter filter = new IntentFilter();

        // Must match the action used by scheduleRepeatingAction and cancelSizeMonitor, so the
        // alarm's broadcasts reach this receiver.
        filter.addAction("MONITOR_LOG_SIZE");

        sizeReceiver = new LogSizeReceiver();

        registerReceiver(sizeReceiver, filter);
    }

    private void startLogCollector()
    {
        new LogCollectorThread().start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancels the alarm and undoes the registerReceiver from onCreate before ending the
        // capture process.
        cancelSizeMonitor();
        unregisterReceiver(sizeReceiver);

        if (logProcess != null)
        {
            logProcess.destroy();
        }
        Logger2.d("36851","logservice has stopped !");

    }

    private void scheduleSizeMonitor()
    {
        if (alarmScheduled)
        {
            return;
        }

        alarmScheduled = true;

        Calendar calendar = Calendar.getInstance();

        // The first trigger is the current time, and it repeats every 3600000 ms, which is one
        // hour.
        scheduleRepeatingAction("MONITOR_LOG_SIZE", calendar, 3600000L);

    }

    private void cancelSizeMonitor()
    {
        alarmScheduled = false;

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent sizeMonitorIntent = new Intent("MONITOR_LOG_SIZE");
        // Same action, request code 0 and flags 0 as in scheduleRepeatingAction, so this
        // PendingIntent matches the scheduled one and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, sizeMonitorIntent, 0);

        if (alarmManager != null)
        {
            alarmManager.cancel(pendingIntent);
        }
    }

    // 当日志文件的所在目录不存在时创建目录
    public boolean createDirectory(String destDirName) {
        File dir = new File(destDirName);

        // Returns true when the path is already a directory or could be created; a failure is only
        // logged.
        boolean result = true;
        if ((!dir.isDirectory()) && (!dir.mkdirs())) {
            result = dir.mkdirs();
        }

        if (!result) {
            Logger2.d("32752","create directory " + destDirName + " error!");
        }
        return result;
    }

    private void scheduleRepeatingAction(String action, Calendar calendar, long interval)
    {
        Intent monitorIntent = new Intent(action);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, monitorIntent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null)
        {
            Logger2.d("32752","setPeriodAction-> " + calendar.getTime());
            // RTC_WAKEUP wakes the device for each broadcast, and an equal PendingIntent replaces
            // any earlier alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
        }
    }


    /**
     * Runs one command and returns its standard output as lines. A non-zero exit is only logged,
     * and on an exception the lines read so far, possibly none, are returned.
     */
    private List<String> runCommand(String command)
    {
        Process proc = null;

        List<String> readLines = new ArrayList<>();

        try
        {

            Logger2.d("32752","executing " + command);

            proc = Runtime.getRuntime().exec(command);

            // Standard error is drained on its own thread and discarded, so the child cannot block
            // on a full error pipe.
            StreamReaderThread errorStreamReaderThread = new StreamReaderThread(proc.getErrorStream());
            StreamReaderThread inputStreamReaderThread = new StreamReaderThread(proc.getInputStream(), readLines);

            errorStreamReaderThread.start();
            inputStreamReaderThread.start();

            int ret = proc.waitFor();
            // The output is read to its end before it is returned, and before the finally block
            // closes the process's streams.
            errorStreamReaderThread.join();
            inputStreamReaderThread.join();

            if (ret != 0)
            {
                Logger2.d("32752","exec " + command + " proc.waitFor() == " + ret);
            }
        }
        catch (Exception e)
        {
            Logger2.d("32752",command + " encountered a exception");

            e.printStackTrace();
        }
        finally
        {
            if (proc != null)
            {
                try
                {
                    proc.destroy();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return readLines;
    }

    class LogFileManager
    {
        /**
         * Also sets currentLogName, so checkLogSize watches the new file. The name is the current
         * time in dateFormat's pattern plus ".log", placed inside logDirectory.
         */
        public String buildCurrentLogPath()
        {
            Date currentTime = new Date();

            String currentTimeString = dateFormat.format(currentTime);

            currentTimeString += ".log";

            currentLogName = currentTimeString;

            return logDirectory + File.separator + currentTimeString;
        }

        public void checkLogSize()
        {
            // the file logcat is currently writing to
            String currentLogPath = logDirectory + File.separator + currentLogName;

            File currentLogFile = new File(currentLogPath);

            if (!currentLogFile.exists())
            {
                Logger2.d("32752","check log size return bez file not exist");
                return;
            }

            long length = currentLogFile.length();

            // 10485760 bytes is 10 × 1024 × 1024. Rotation starts a new collector thread, which
            // restarts logcat on a newly named file; the full file stays until it is a day old.
            if (length >= 10485760L)
            {
                Logger2.d("32752"," MONITOR_LOG_SIZE_ACTION -> file length > 10M");

                new LogCollectorThread().start();
            }
        }

        public void deleteOldLogs()
        {
            File oldLog = new File(logDirectory);

            if (!oldLog.isDirectory())
            {
                return;
            }

            // listFiles returns null when the directory cannot be read.
            if (oldLog.listFiles() == null)
            {
                return;
            }

            for (File logFile : oldLog.listFiles())
            {
                // The file named by logFileName is never removed.
                if (logFileName.equals(logFile.getName()))
                {
                    continue;
                }

                if (isOlderThanOneDay(logFile))
                {
                    try
                    {
                        logFile.delete();
                    }
                    catch (Exception e)
                    {
                        Logger2.d("32752","logFile.delete exception");

                    }
                }
            }
        }

        /**
         * The cutoff is the current time one calendar day earlier; a name that cannot be parsed
         * gives false, so that file is kept.
         */
        private boolean isOlderThanOneDay(File logFile)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);

            Date oneDayAgo = calendar.getTime();

            Date date = parseLogDate(logFile);

            if (date == null)
            {
                return false;
            }

            boolean isBefore = date.before(oneDayAgo);

            if(isBefore)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        private Date parseLogDate(File logFile)
        {
            String name = logFile.getName();

            // dateFormat's pattern has no dots, so for names built by buildCurrentLogPath the text
            // before the first dot is exactly the timestamp.
            String dateString = name.substring(0, name.indexOf("."));

            Date date = null;

            try
            {
                date = dateFormat.parse(dateString);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return date;
        }

    }

    class LogcatController
    {

        private final String captureCommand;
        private final String clearCommand;
        private final String psCommand;

        LogcatController()
        {
            captureCommand = "logcat -f FILENAME -v time *:I";
            // logcat -c empties the log buffer.
            clearCommand = "logcat -c";
            psCommand = "ps";
        }

        public void startCapture()
        {
            try
            {
                String command = captureCommand.replace("FILENAME", logFileManager.buildCurrentLogPath());

                Logger2.d("32752",command);

                // exec returns at once, and the child keeps writing until it is destroyed.
                logProcess = Runtime.getRuntime().exec(command);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Clears the buffer so the next capture starts empty, and destroys this service's own
         * child. It then kills every logcat that ps lists under the same user as this app's
         * process, which also catches instances left over from an earlier run.
         */
        public void stopAndKillLogcat()
        {
            runCommand(clearCommand);

            if (logProcess != null)
            {
                logProcess.destroy();
            }

            List<ProcessInfo> infoList = listProcesses();

            // findUserPid returns the user column, not a pid; if the package is not listed it
            // returns null, and the loop below kills nothing.
            String userId = findUserPid(LogService.this.getPackageName(), infoList);

            for (ProcessInfo info : infoList)
            {
                if (info.name.toLowerCase().equals("logcat") && info.user.equals(userId))
                {
                    android.os.Process.killProcess(Integer.parseInt(info.pid));
                }
            }
        }

        private List<ProcessInfo> listProcesses()
        {
            // Splits each ps line on single spaces and drops the empty pieces. Only lines with
            // exactly nine fields are kept: field 0 is the user, 1 the pid, 2 the parent pid and 8
            // the name.
            List<String> rawResults = runCommand(psCommand);

            List<ProcessInfo> result = new ArrayList<>();

            for (String rawResult : rawResults)
            {
                String[] items = rawResult.split(" ");

                List<String> fullItem = new ArrayList<>();

                for (String item : items)
                {
                    if (!"".equals(item))
                    {
                        fullItem.add(item);
                    }
                }

                if (fullItem.size() == 9)
                {
                    ProcessInfo info = new ProcessInfo();

                    info.user = fullItem.get(0);
                    info.pid = fullItem.get(1);
                    info.ppid = fullItem.get(2);
                    info.name = fullItem.get(8);

                    result.add(info);
                }

            }

            return result;
        }

        private String findUserPid(String currentProcessName, List<ProcessInfo> infoList)
        {
            for (ProcessInfo info : infoList)
            {
                if (info.name.equals(currentProcessName))
                {
                    return info.user;
                }
            }

            return null;
        }

        class ProcessInfo
        {
            private String user;
            private String pid;
            private String ppid;
            public String name;

            @Override
            public String toString()
            {
                return "ProcessInfo{" +
                        "user='" + user + '\'' +
                        ", pid='" + pid + '\'' +
                        ", ppid='" + ppid + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

    }

    /**
     * Reads a stream line by line until it ends; with the one-argument constructor, output stays
     * null, so lines are read and dropped.
     */
    class StreamReaderThread extends Thread
    {
        private InputStream stream;

        private List<String> output;

        StreamReaderThread(InputStream stream)
        {
            this.stream = stream;
        }

        StreamReaderThread(InputStream stream, List<String> output)
        {
            this.stream = stream;
            this.output = output;
        }

        @Override
        public void run()
        {
            try
            {
                InputStreamReader input = new InputStreamReader(stream);
                BufferedReader buffer = new BufferedReader(input);

                String line;

                while ((line = buffer.readLine()) != null)
                {
                    if (output != null)
                    {
                        output.add(line);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    class LogCollectorThread extends Thread
    {
        private LogCollectorThread()
        {
            super("LogCollector");
        }

        @Override
        public void run()
        {
            try
            {
                // The 600000 ms (ten-minute) timeout frees the lock on its own if an exception
                // skips the release below.
                wakeLock.acquire(1000 * 60 * 10);

                if (logcatController != null)
                {
                    logcatController.stopAndKillLogcat();
                    logcatController.startCapture();
                }

                // alarmScheduled makes every call after the first return early, so rotations do
                // not reset the hourly alarm.
                scheduleSizeMonitor();

                wakeLock.release();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    class LogSizeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger2.d("32752",intent.getAction() + " received");

            // Deletes old files first, then checks the current file's size, which may start a
            // rotation.
            if ("MONITOR_LOG_SIZE".equals(intent.getAction()))
            {
                logFileManager.deleteOldLogs();
                logFileManager.checkLogSize();
            }
        }
    }


}
