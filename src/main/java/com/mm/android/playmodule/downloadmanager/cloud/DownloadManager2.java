/*
 * Queues and runs cloud record downloads one at a time. It keeps a listener queue per task, a map
 * from the running task to its worker, and an ordered waiting list. createTasks turns RecordInfo
 * entries into DownloadTask objects, marks those whose file already exists as finished, and
 * enqueues the rest. A single deliver thread sleeps on waitLock until notifyWaiters is called,
 * then moves the head of the waiting list into a DownloadWorker. The worker reports back through
 * the DownloadWorker.Callback methods, which update the task's state, tell its listeners and free
 * the running slot so the next task can start; every database write is posted to the main looper,
 * so those writes run in the order they were posted.
 */
package com.mm.android.playmodule.downloadmanager.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.ApDetailEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.model.DownloadFailedEvent;
import com.mm.android.playmodule.alarmrecord.model.TimeSlotWrapper;
import com.mm.android.playmodule.utils.FileImageDecoderImpl;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.playmodule.utils.RecordFileNames;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton coordinator; the task state values used here are 2 when queued, 0 when started, 1 when
 * finished and 3 when stopped or failed, as set by the methods below.
 */
public class DownloadManager2 implements DownloadWorker.Callback {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile DownloadManager2 instance;
    /**
     * One queue per task; a task's key is removed when its last listener is removed or when
     * removeTaskState runs for it, so later events for that task reach no listener.
     */
    private final ConcurrentHashMap<DownloadTask, LinkedBlockingQueue<DownloadCallback2>> listenersByTask;
    /**
     * The running task mapped to its worker; canStartTask treats a size of 1 as full, so the
     * deliver loop never starts a second download while one is running.
     */
    private final ConcurrentHashMap<DownloadTask, IDownloadWorker> activeTasks;
    /**
     * A synchronized list, but iteration and check-then-act sequences still lock on the list
     * itself, as the methods below do.
     */
    private final List<DownloadTask> waitingTasks;
    private final Handler mainHandler;
    private final Object waitLock;
    /**
     * Set by notifyWaiters and cleared by waitForSignal under waitLock, so a signal sent while the
     * deliver thread is busy is not lost.
     */
    private boolean signalled;
    private Thread deliverThread;
    /**
     * Once true, it ends the deliver loop, turns notifyWaiters and waitForSignal into no-ops and
     * keeps new workers from starting.
     */
    private volatile boolean stopped;

    /**
     * The context argument is not used; the manager reads its context later from ProviderFactory.
     */
    private DownloadManager2(Context context) {
        this.listenersByTask = new ConcurrentHashMap();
        this.activeTasks = new ConcurrentHashMap();
        this.waitingTasks = Collections.synchronizedList(new LinkedList());
        this.waitLock = new Object();
        this.stopped = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call builds the manager and starts its deliver thread, and the thread is
     * started before the instance is published; destroy resets instance to null, so a later call
     * builds a fresh manager with a new thread.
     */
    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    DownloadManager2 manager = new DownloadManager2(context);
                    manager.startDeliverThread();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * For each record, matching running tasks are added before matching waiting ones, and a record
     * listed twice adds its tasks twice. Holding the waitingTasks lock keeps the list from
     * changing during iteration.
     */
    public List<DownloadTask> findTasksByRecords(List<RecordInfo> records) {
        List<DownloadTask> result = new LinkedList();
        synchronized (waitingTasks) {
            Iterator i = records.iterator();
            while (true) {
                if (!i.hasNext()) {
                    break;
                }
                RecordInfo recordInfo = (RecordInfo) i.next();
                Iterator it = activeTasks.keySet().iterator();
                while (it.hasNext()) {
                    DownloadTask item = (DownloadTask) it.next();
                    if (item.getRecordId() == recordInfo.getId()) {
                        result.add(item);
                    }
                }
                Iterator it2 = waitingTasks.iterator();
                while (it2.hasNext()) {
                    DownloadTask item2 = (DownloadTask) it2.next();
                    if (item2.getRecordId() == recordInfo.getId()) {
                        result.add(item2);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns a snapshot of the running tasks only; waiting tasks are not included.
     */
    public List<DownloadTask> getAllTasks() {
        List<DownloadTask> tasks = new LinkedList();
        tasks.addAll(activeTasks.keySet());
        return tasks;
    }

    /**
     * Checks the running task first, then the waiting list in queue order, and returns null when
     * no task carries the record's id.
     */
    public DownloadTask findTaskByRecord(RecordInfo recordInfo) {
        DownloadTask task = null;
        synchronized (waitingTasks) {
            Iterator it = activeTasks.keySet().iterator();
            while (it.hasNext()) {
                DownloadTask downloadTask = (DownloadTask) it.next();
                if (downloadTask.getRecordId() == recordInfo.getId()) {
                    return downloadTask;
                }
            }
            Iterator i = waitingTasks.iterator();
            while (i.hasNext()) {
                DownloadTask downloadTask2 = (DownloadTask) i.next();
                if (downloadTask2.getRecordId() == recordInfo.getId()) {
                    task = downloadTask2;
                    break;
                }
            }
            return task;
        }
    }

    // Background loop that hands waiting tasks over to a worker one at a time.
    private void startDeliverThread() {
        // Each pass waits while the gate is closed, then pops the head of the waiting list under
        // its lock; the null check covers the list being emptied by another thread between the
        // gate check and the pop.
        this.deliverThread = new Thread(new Runnable() {
            public void run() {
                while (!DownloadManager2.this.stopped) {
                    // This loops rather than waiting once because a wake-up only means something
                    // changed; the gate is checked again after each signal or interrupt.
                    while (DownloadManager2.this.hasDeliverableTask() && !DownloadManager2.this.stopped) {
                        DownloadManager2.this.waitForSignal();
                    }
                    if (DownloadManager2.this.stopped) {
                        break;
                    }
                    final DownloadTask task;
                    synchronized (DownloadManager2.this.waitingTasks) {
                        task = DownloadManager2.this.waitingTasks.isEmpty() ? null : DownloadManager2.this.waitingTasks.remove(0);
                    }
                    if (task != null) {
                        DownloadManager2.this.startTask(task);

                        // Alongside starting the worker, a TaskExecutor job passes the task's tag
                        // value, MD5 and a FileImageDecoderImpl built from its etag and file name
                        // to FileUtils2.decodeFile. An IOException there is only printed and does
                        // not affect the download.
                        TaskExecutor.execute(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    FileUtils2.decodeFile(task.getTagValue(), task.getMd5(), new FileImageDecoderImpl(FileImageDecoderImpl.passThrough(task.getEtag()), task.getFileName()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
                Logger2.debug("LCProcessDownManager", "Deliver Download Task Thread stop");
            }
        });
        this.deliverThread.start();
    }

    // True while the deliver thread has to wait before starting the next task.
    private boolean hasDeliverableTask() {
        // Example: with no running task, enough space and one waiting task, this returns false and
        // the loop goes on to start it; with one task already running, it returns true and the
        // thread keeps waiting.
        return this.waitingTasks.isEmpty() || (this.waitingTasks.size() > 0 && canStartTask(this.waitingTasks.get(0)));
    }

    /**
     * Returns true when the head task must not start: the list is empty, one task is already
     * running, or free storage is below the task's total size.
     */
    private boolean canStartTask(DownloadTask task) {
        boolean reachMaxCount = this.activeTasks.size() >= 1;
        // Computed before the results are combined, so the storage check and its side effect in
        // notifySdcardFull run on every evaluation, even when the running limit alone would block.
        boolean notEnoughSpace = !checkStorageSpace(task);
        boolean noDownloadable = this.waitingTasks.isEmpty();

        return noDownloadable || reachMaxCount || notEnoughSpace;
    }

    private void waitForSignal() {
        if (!this.stopped) {
            synchronized (this.waitLock) {
                try {
                    // Skips the wait when a signal arrived earlier, and clears the flag in both
                    // cases so each signal releases one pass. An interrupt from shutdownDeliver
                    // ends the wait here and is only printed.
                    if (!this.signalled) {
                        this.waitLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.signalled = false;
            }
        }
    }

    /**
     * Does nothing once stopped is set, so after shutdown only the interrupt in shutdownDeliver
     * can wake the deliver thread.
     */
    private void notifyWaiters() {
        if (!this.stopped) {
            synchronized (this.waitLock) {
                this.signalled = true;
                this.waitLock.notifyAll();
            }
        }
    }

    public boolean hasTasks() {
        return !this.activeTasks.isEmpty() || !this.waitingTasks.isEmpty();
    }

    /**
     * Locking the map makes the check-then-put atomic with respect to removeListener; adding the
     * same listener twice makes it receive each event twice.
     */
    public void addListener(DownloadTask task, DownloadCallback2 listener) {
        synchronized (this.listenersByTask) {
            if (this.listenersByTask.containsKey(task)) {
                this.listenersByTask.get(task).add(listener);
            } else {
                LinkedBlockingQueue<DownloadCallback2> listeners = new LinkedBlockingQueue<>();
                listeners.add(listener);
                this.listenersByTask.put(task, listeners);
            }
        }
    }

    /**
     * Drops the task's key once its queue becomes empty, so a containsKey hit in the notify
     * methods means a listener was registered.
     */
    public void removeListener(DownloadTask task, DownloadCallback2 listener) {
        synchronized (this.listenersByTask) {
            if (this.listenersByTask.containsKey(task)) {
                LinkedBlockingQueue<DownloadCallback2> listeners = this.listenersByTask.get(task);
                listeners.remove(listener);
                if (listeners.isEmpty()) {
                    this.listenersByTask.remove(task);
                }
            }
        }
    }

    public List<DownloadTask> createTasks(ArrayList<RecordInfo> records, String sn, String originalSN) {
        return buildTasks(records, sn, originalSN, isCloudDevice(sn));
    }

    /**
     * Looks the serial up in the device cache; a missing device, a type that PlayUtils.isK5OrK8
     * rejects, or a BusinessException all give false.
     */
    private boolean isCloudDevice(String sn) {
        try {
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderFactory.getDeviceCache().getDevice(sn);
            if (deviceInfo != null && PlayUtils.isK5OrK8(deviceInfo.getType())) {
                return true;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one task per record and returns at once the tasks whose video file already exists.
     * Reconciling with the database and queueing the rest are left to a TaskExecutor job.
     */
    private List<DownloadTask> buildTasks(final ArrayList<RecordInfo> records, String sn, String originalSN, boolean isCloudDevice) {
        ProviderFactory.getStatisticsProvider().onEvent("mine_start_download", "mine_start_download");
        final List<DownloadTask> newTasks = new LinkedList<>();
        final List<DownloadTask> downloadedTasks = new LinkedList<>();
        // Trailing tags of the .mp4 files already in the download directory; a record whose
        // generated tag appears in this list is treated as downloaded.
        ArrayList<String> files = RecordFileNames.listTrailingTags(RecordFileNames.getDownloadDir(), ".mp4");
        for (RecordInfo recordInfo : records) {
            // A null serial is filled from the first record only, and later records reuse it and
            // its cloud-device result; originalSN is filled the same way.
            if (sn == null) {
                sn = recordInfo.getDeviceSnCode();
                isCloudDevice = isCloudDevice(sn);
            }
            if (originalSN == null) {
                originalSN = recordInfo.getDeviceSnCode();
            }
            // Records with encrypt mode 0 are saved under sn, and every other mode under
            // originalSN.
            String saveSN = recordInfo.getEncryptMode() == 0 ? sn : originalSN;
            String time = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
            // Cloud devices get the "CCORRIDOR" prefix and others get "C"; a CloudHeaderRecord
            // event overrides either with "T", and also selects the "T" type passed to
            // generateFileNames.
            String devicePrefix = isCloudDevice ? "CCORRIDOR" : "C";
            if (recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord) {
                devicePrefix = "T";
            }
            String[] paths = RecordFileNames.generateFileNames(sn, devicePrefix, recordInfo.getEventType() == RecordInfo.RecordEventType.CloudHeaderRecord ? "T" : "C", recordInfo.getStartTime());
            // Duration in whole seconds, truncated: a record from 10000 ms to 75500 ms gives 65.
            int duration = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
            // paths[0] is the video path and paths[1] the thumbnail path; the video's trailing tag
            // becomes the task ID that is matched against the existing files.
            String ID = RecordFileNames.getTrailingTag(paths[0]);
            String videoThumbPath = RecordFileNames.replaceSequence(paths[0], duration);
            String thumbPath = RecordFileNames.replaceSequence(paths[1], duration);
            // Renames the files at the generated paths on disk to the duration-bearing names
            // stored in the task.
            FileUtils2.renameFile(paths[0], videoThumbPath);
            FileUtils2.renameFile(paths[1], thumbPath);
            DownloadTask task = new DownloadTask(ID, sn, Integer.valueOf(recordInfo.getChannelIndex()), videoThumbPath, recordInfo.getId(), recordInfo.getRegion(), recordInfo.getCloudUrl(), recordInfo.getSize(), 0, 0.0f, time, 2, recordInfo.getEventType().getDescription(), duration, recordInfo.getBackgroudThumbUrl(), thumbPath, saveSN, -1);
            // The remark holds the temporary download path.
            if (ProviderFactory.getAppProvider().getAppType() == 1) {
                // With app type 1, the temporary path is the tmp directory plus the part of
                // paths[0] after the download directory: with download dir "/d" and path
                // "/d/a.mp4" it is tmpDir + "/a.mp4". This needs paths[0] to start with the
                // download directory.
                String sdCardPath = RecordFileNames.getDownloadDir();
                task.setRemark(RecordFileNames.getDownloadTmpDir() + paths[0].substring(sdCardPath.length()));
            } else {
                // String.replace changes every occurrence of "LorreNo" in the path.
                task.setRemark(task.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));
            }
            // A null file list sends every record to the new-task list.
            if (files == null || !files.contains(ID)) {
                newTasks.add(task);
            } else {
                // State 1 marks the task finished; these tasks are returned to the caller and
                // never enter the waiting list.
                task.setStateValue(1);
                downloadedTasks.add(task);
            }
        }
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                List<DownloadTask> tasksInDB = ProviderFactory.getDownloadDbProvider().queryAllTasks();
                List<DownloadTask> downloadedTasks1 = new LinkedList();
                // With an empty or missing database, every already-downloaded task is saved;
                // otherwise only those whose record id is absent from the database are saved, so
                // repeated calls do not store duplicates.
                if (tasksInDB == null || tasksInDB.size() == 0) {
                    downloadedTasks1.addAll(downloadedTasks);

                } else {
                    for (DownloadTask task1 : downloadedTasks) {
                        boolean isExist = false;
                        for (DownloadTask task2 : tasksInDB) {
                            if (task1.getRecordIdValue() == task2.getRecordIdValue()) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            downloadedTasks1.add(task1);
                        }
                    }

                    // Each new task takes the etag of the first stored task with the same record
                    // id before it is queued.
                    for (DownloadTask newTask : newTasks) {
                        for (DownloadTask task : tasksInDB) {
                            if (newTask.getRecordIdValue() == task.getRecordIdValue()) {
                                newTask.setEtag(task.getEtag());
                                break;
                            }
                        }
                    }
                }
                // The save is posted to the main looper before enqueueTasks runs, so the
                // downloaded entries are written first.
                DownloadManager2.this.notifyTasksAdded(downloadedTasks1);
                DownloadManager2.this.enqueueTasks(newTasks);
            }
        });
        // Returned before the background job runs: the caller gets only the already-downloaded
        // tasks, and new tasks appear later through the queue and the database.
        return downloadedTasks;
    }

    /**
     * Appends the tasks to the end of the waiting list and saves them as new database items.
     */
    public void enqueueTasks(List<DownloadTask> tasks) {
        enqueueList(tasks, true, false);
    }

    /**
     * Puts one task at the head of the waiting list so it starts next, and updates its existing
     * database row instead of saving a new one.
     */
    public void enqueueTask(DownloadTask task) {
        task.setStateValue(2);
        List<DownloadTask> taskList = new LinkedList<>();
        taskList.add(task);
        enqueueList(taskList, false, true);
    }

    /**
     * Wakes the deliver thread only when at least one task was actually added. The database write
     * then runs on a TaskExecutor thread: saveItems when appending, updateTasks when inserting at
     * the front.
     */
    private void enqueueList(List<DownloadTask> tasks, boolean isToEnd, final boolean isToFront) {
        final List<DownloadTask> filteredTasks = filterNewTasks(tasks, isToEnd);
        if (!filteredTasks.isEmpty()) {
            notifyWaiters();
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    if (!isToFront) {
                        DownloadManager2.this.notifyTasksAdded(filteredTasks);
                    } else {
                        DownloadManager2.this.notifyTasksRemoved(filteredTasks);
                    }

                }
            });
        }
    }

    /**
     * Tasks already running or waiting are skipped, so enqueueing a duplicate does nothing. Each
     * accepted task gets state 2 and a TimeSlotWrapper event while the list lock is held.
     * Inserting several tasks at the front reverses their order: A then B ends up as B, A at the
     * head.
     */
    private List<DownloadTask> filterNewTasks(List<DownloadTask> tasks, boolean toEnd) {
        List<DownloadTask> newTasks = new LinkedList<>();
        synchronized (this.waitingTasks) {
            for (DownloadTask task : tasks) {
                if (!isTracked(task)) {
                    if (toEnd) {
                        this.waitingTasks.add(task);
                    } else {
                        this.waitingTasks.add(0, task);
                    }
                    newTasks.add(task);
                    task.setStateValue(2);
                    EventBus.getDefault().post(new TimeSlotWrapper(task));
                }
            }
        }
        return newTasks;
    }

    private boolean isRunning(DownloadTask task) {
        return this.activeTasks.containsKey(task);
    }

    /**
     * A task that is already running is not restarted; the waiters are signalled instead so the
     * deliver loop checks its gate again.
     */
    private void startTask(DownloadTask task) {
        if (!isRunning(task)) {
            runTask(task);
        } else {
            notifyWaiters();
        }
    }

    private void runTask(final DownloadTask task) {
        // Tasks that arrive without a remark get the same temporary path rule that buildTasks
        // applies, based here on the task's file path.
        if (task.getRemark() == null) {
            String filePath = task.getFilePath();
            if (ProviderFactory.getAppProvider().getAppType() == 1) {
                String sdCardPath = RecordFileNames.getDownloadDir();
                task.setRemark(RecordFileNames.getDownloadTmpDir() + filePath.substring(sdCardPath.length()));
            } else {
                task.setRemark(task.getFilePath().replace("LorreNo", "LorreNoDownloadTmp"));
            }
        }
        task.setStateValue(0);
        // The worker gets this manager as its callback and the main handler.
        final DownloadWorker worker = new DownloadWorker(this, task, this.mainHandler);
        // After shutdown the worker is built but never registered or started. The stopped check is
        // repeated in the posted runnable because shutdown can happen before the main thread runs
        // it.
        if (!this.stopped) {
            this.activeTasks.put(task, worker);
            notifyTaskUpdated(task);
            this.mainHandler.post(new Runnable() {
                public void run() {
                    if (!DownloadManager2.this.stopped) {
                        worker.start();
                    }
                }
            });
        }
    }

    /**
     * Pausing and cancelling share one path. A running task has its worker cancelled, and its
     * outcome arrives later through the callbacks. A waiting task is removed and failed at once,
     * which resets its progress and deletes its temporary file.
     */
    public void pauseTask(DownloadTask task) {
        cancelTask(task);
    }

    private void cancelTask(DownloadTask task) {
        if (isActive(task)) {
            pauseActiveTask(task);
            return;
        }
        synchronized (this.waitingTasks) {
            if (this.waitingTasks.contains(task)) {
                this.waitingTasks.remove(task);
                markTaskFailed(task);
            }
        }
    }

    /**
     * The waiting-list branch runs only if the task left the running map after cancelTask checked
     * it; it sets state 3 without touching progress or listeners.
     */
    private void pauseActiveTask(DownloadTask task) {
        if (this.activeTasks.containsKey(task)) {
            this.activeTasks.get(task).cancel();
            return;
        }
        synchronized (this.waitingTasks) {
            if (this.waitingTasks.contains(task)) {
                this.waitingTasks.remove(task);
                task.setStateValue(3);
                notifyTaskUpdated(task);
                return;
            }
        }
    }

    /**
     * Clears the database rows, waiting list and listeners, stops every running worker and cancels
     * the worker timer. stopped is not set, so the deliver thread keeps running and still accepts
     * new tasks.
     */
    public void release() {
        releaseAll();
    }

    private void releaseAll() {
        notifyClearAll();
        this.waitingTasks.clear();
        this.listenersByTask.clear();
        Iterator it = this.activeTasks.entrySet().iterator();
        while (it.hasNext()) {
            ((IDownloadWorker) ((Map.Entry) it.next()).getValue()).stop();
        }
        this.activeTasks.clear();
        DownloadWorker.cancelTimer();
    }

    /**
     * A running task is stopped through its worker, which reports back through the callbacks. A
     * waiting task is removed and handled as deleted at once: its database row is deleted and its
     * listeners get onDeleted.
     */
    public void stopTask(DownloadTask task) {
        stopTaskInternal(task);
    }

    private void stopTaskInternal(DownloadTask task) {
        if (isActive(task)) {
            stopActiveTask(task);
            return;
        }
        synchronized (this.waitingTasks) {
            if (this.waitingTasks.contains(task)) {
                this.waitingTasks.remove(task);
                onTaskDeleted(task);
            }
        }
    }

    private void stopActiveTask(DownloadTask task) {
        if (this.activeTasks.containsKey(task)) {
            this.activeTasks.get(task).stop();
        }
    }

    @Override
    public void onFinished(Object o) {
        onTaskComplete((DownloadTask) o);

    }

    /**
     * Listeners hear onFinished before the state changes and before removeTaskState drops them.
     * Then the state is set to finished and the task leaves the running map, which may wake the
     * deliver loop. Next, every .mp4 in the download directory with the same trailing tag is
     * deleted, and the temporary file at the remark path is moved into place. An exception in
     * these steps is only printed.
     */
    public void onTaskComplete(DownloadTask task) {

        EventBus.getDefault().post(new ApDetailEvent(task));
        if (this.listenersByTask.containsKey(task)) {
            for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                listener.onFinished();
            }
        }
        Context context = null;
        try {
            task.setProgress(1.0f);
            task.setStateValue(1);
            notifyTaskUpdated(task);
            removeTaskState(task);
            ArrayList<String> fileList = new ArrayList();
            FileUtils2.listFiles(RecordFileNames.getDownloadDir(), (List<String>) fileList, ".mp4");
            String ID = RecordFileNames.getTrailingTag(task.getFilePath());
            Iterator<String> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                String filePath = iterator.next();
                if (RecordFileNames.getTrailingTag(filePath).equals(ID)) {
                    FileUtils2.deleteFile(filePath);
                }

            }
            FileUtils2.moveFile(task.getRemark(), task.getFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when a step above threw, so the media broadcasts are sent after every
            // completion.
            context = ProviderFactory.getAppProvider().getContext();
            context.getApplicationContext().sendBroadcast(new Intent("com.android.camera.NEW_PICTURE"));
            context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        }
    }

    @Override
    public void onProgress(Object o, long downloadedSize, long totalSize, int rate) {
        onTaskProgress((DownloadTask) o, downloadedSize, totalSize, rate);
    }

    /**
     * Progress is a fraction of 1: 512 of 2048 bytes gives 0.25, and a totalSize of 0 makes the
     * double division yield NaN or Infinity. Tasks in state 3 are skipped so that a report
     * arriving after a stop does not overwrite the reset progress.
     */
    public void onTaskProgress(DownloadTask task, long downloadedSize, long totalSize, int rate) {
        float progress = (float) (((double) downloadedSize) / ((double) totalSize));
        if (task.getStateValue() != 3) {
            task.setProgress(progress);
            if (this.listenersByTask.containsKey(task)) {
                for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                    listener.onProgress(downloadedSize, totalSize, rate);
                }
            }
        }
    }

    @Override
    public void onStopped(Object o) {
        markTaskFailed((DownloadTask) o);

    }

    /**
     * Resets size and progress, writes state 3 to the database, tells listeners, frees the running
     * slot, and deletes the temporary file named by the remark.
     */
    public void markTaskFailed(DownloadTask task) {
        task.setDownloadedSize(0);
        task.setProgress(0.0f);
        task.setStateValue(3);
        notifyTaskUpdated(task);
        if (this.listenersByTask.containsKey(task)) {
            for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                listener.onStopped();
            }
        }
        removeTaskState(task);
        FileUtils2.deletePath(task.getRemark());
    }

    @Override
    public void onDeleted(Object o) {
        onTaskDeleted((DownloadTask) o);

    }

    /**
     * The database row is deleted rather than updated, and listeners get onDeleted before
     * removeTaskState drops them.
     */
    public void onTaskDeleted(DownloadTask task) {
        notifyTaskRemoved(task);
        if (this.listenersByTask.containsKey(task)) {
            for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                listener.onDeleted();
            }
        }
        removeTaskState(task);
    }

    @Override
    public void onFailed(Object o, int code) {
        onTaskStatus((DownloadTask) o, code);
    }

    /**
     * Only forwards the code to listeners. The task keeps its state and stays in the running map,
     * so the slot stays taken until another path removes it.
     */
    public void onTaskStatus(DownloadTask task, int status) {
        if (this.listenersByTask.containsKey(task)) {
            for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                listener.onFailed(status);
            }
        }
    }

    @Override
    public void onStarted(Object o) {
        notifyTaskStarted((DownloadTask) o);

    }

    /**
     * Listeners hear onStarted first; then progress is reset to 0, state 0 is set and the state is
     * written to the database.
     */
    public void notifyTaskStarted(DownloadTask task) {
        if (this.listenersByTask.containsKey(task)) {
            for (DownloadCallback2 listener : this.listenersByTask.get(task)) {
                listener.onStarted();
            }
        }
        task.setProgress(0.0f);
        task.setStateValue(0);
        notifyTaskUpdated(task);
    }

    /**
     * The callbacks free a running slot through here. When no task is running and tasks are
     * waiting, it signals the deliver thread; otherwise the loop sleeps until the next enqueue.
     */
    private void removeTaskState(DownloadTask task) {
        if (this.listenersByTask.containsKey(task)) {
            this.listenersByTask.remove(task);
        }
        if (this.activeTasks.containsKey(task)) {
            this.activeTasks.remove(task);
        }
        if (this.activeTasks.size() < 1 && !this.waitingTasks.isEmpty() && !this.stopped) {
            notifyWaiters();
        }
    }

    public boolean isActive(DownloadTask task) {
        return this.activeTasks.containsKey(task);
    }

    /**
     * Locks on the manager rather than on the waiting list; filterNewTasks calls it while already
     * holding the list lock.
     */
    public boolean isTracked(DownloadTask task) {
        boolean z;
        synchronized (this) {
            z = this.activeTasks.containsKey(task) || this.waitingTasks.contains(task);
        }
        return z;
    }

    public boolean isRecordDownloading(RecordInfo recordInfo) {
        return hasTaskWithId(recordInfo.getId());
    }

    /**
     * Matches on getRecordIdValue, checking the running tasks first and then the waiting ones,
     * each under its own lock.
     */
    private boolean hasTaskWithId(long taskId) {
        synchronized (this.activeTasks) {
            for (DownloadTask task : this.activeTasks.keySet()) {
                if (task.getRecordIdValue() == taskId) {
                    return true;
                }
            }
        }
        synchronized (this.waitingTasks) {
            for (DownloadTask task2 : this.waitingTasks) {
                if (task2.getRecordIdValue() == taskId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Compares FileUtils2.getAvailableSize with the task's total size. A shortfall, such as 100
     * units free for a 150-unit task, returns false and also starts the fail-all path in
     * notifySdcardFull.
     */
    private boolean checkStorageSpace(DownloadTask task) {
        boolean enough = FileUtils2.getAvailableSize() >= task.getTotalSize();
        if (!enough) {
            notifySdcardFull();
        }
        return enough;
    }

    /**
     * Shows the toast on the main thread, then on a TaskExecutor thread marks every waiting task
     * failed and empties the list under its lock, so one oversized task fails the whole queue.
     */
    private void notifySdcardFull() {
        this.mainHandler.post(new Runnable() {
            public void run() {
                Context context = ProviderFactory.getAppProvider().getContext();
                Toast.makeText(context, context.getResources().getString(R.string.play_module_download_manager_fail_sdcard_full), Toast.LENGTH_SHORT).show();
                TaskExecutor.execute(new Runnable() {
                    public void run() {
                        synchronized (DownloadManager2.this.waitingTasks) {
                            DownloadManager2.this.markTasksFailed(DownloadManager2.this.waitingTasks);
                            DownloadManager2.this.clearWaiting();
                        }
                    }
                });
            }
        });
    }

    /**
     * The interrupt is needed because notifyWaiters does nothing once stopped is true. Removing
     * all handler callbacks also drops database writes and worker starts still queued on the main
     * looper.
     */
    private void shutdownDeliver() {
        this.stopped = true;
        this.deliverThread.interrupt();
        this.mainHandler.removeCallbacksAndMessages((Object) null);
    }

    /**
     * Resetting instance lets the next getInstance call build a new manager.
     */
    private void destroy() {
        clearAll();
        DownloadWorker.cancelTimer();
        instance = null;
    }

    /**
     * Running workers are cancelled and the collections cleared directly, without going through
     * removeTaskState.
     */
    private void clearAll() {
        synchronized (this.activeTasks) {
            for (Map.Entry<DownloadTask, IDownloadWorker> entry : this.activeTasks.entrySet()) {
                entry.getValue().cancel();
            }
            this.activeTasks.clear();
        }
        synchronized (this.waitingTasks) {
            this.waitingTasks.clear();
        }
        this.listenersByTask.clear();
    }

    /**
     * Drops the listeners of each waiting task before clearing the list, so those listeners
     * receive no further events.
     */
    private void clearWaiting() {
        synchronized (waitingTasks) {
            for (DownloadTask task : this.waitingTasks) {
                if (this.listenersByTask.containsKey(task)) {
                    this.listenersByTask.remove(task);
                }
            }
            this.waitingTasks.clear();
        }
    }

    /**
     * Snapshots the waiting tasks plus every task that still has listeners, and marks them failed
     * on a TaskExecutor thread. It then shuts the deliver thread down, tears the manager down and
     * deletes the temporary download directory; afterwards getInstance returns a new manager.
     */
    public void stopAllTasks() {
        final List<DownloadTask> stoppedTasks = new LinkedList<>();
        stoppedTasks.addAll(this.waitingTasks);
        stoppedTasks.addAll(this.listenersByTask.keySet());
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                DownloadManager2.this.markTasksFailed(stoppedTasks);

            }
        });

        shutdownDeliver();
        destroy();
        FileUtils2.deletePath(RecordFileNames.downloadTmpDir);
    }

    /**
     * Every database writer below posts to the main looper, so the writes run on the main thread
     * in the order posted.
     */
    private void notifyTasksAdded(final List<DownloadTask> tasks) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                ProviderFactory.getDownloadDbProvider().saveItems(tasks);
            }
        });
    }

    /**
     * Writes through updateTasks, so existing rows are updated in place rather than added or
     * deleted.
     */
    private void notifyTasksRemoved(final List<DownloadTask> tasks) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                ProviderFactory.getDownloadDbProvider().updateTasks(tasks);
            }
        });
    }

    private void notifyTaskRemoved(final DownloadTask task) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                ProviderFactory.getDownloadDbProvider().deleteTask(task);
            }
        });
    }

    private void notifyTaskUpdated(final DownloadTask task) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                ProviderFactory.getDownloadDbProvider().updateTasks(Collections.singletonList(task));
            }
        });
    }

    private void notifyClearAll() {
        this.mainHandler.post(new Runnable() {
            public void run() {
                ProviderFactory.getDownloadDbProvider().clearItems();
            }
        });
    }

    /**
     * Sets state 3 on each task, posts one DownloadFailedEvent for the whole batch and updates
     * their database rows; the tasks are not removed from any collection here.
     */
    private void markTasksFailed(List<DownloadTask> stopTaskList) {
        for (DownloadTask task : stopTaskList) {
            task.setStateValue(3);
        }
        EventBus.getDefault().post(new DownloadFailedEvent());
        notifyTasksRemoved(stopTaskList);
    }
}
