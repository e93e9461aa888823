/*
 * Runs one DownloadTask through an LCSDK_Download instance and reports each state change to a
 * Callback. start schedules a stall watchdog on a timer shared by all workers, then begins the
 * download. An SDK listener adds each progress amount to the task's size, progress and state value
 * and forwards them to the callback. The listener and the watchdog share the hasProgress flag:
 * each positive progress event sets it and each 30-second check clears it. stop and cancel set a
 * flag that keeps start from running again, and cancelTimer drops the shared timer so that the
 * next worker constructed creates a new one.
 */
package com.mm.android.playmodule.downloadmanager.cloud;

import com.lorreno.lcsdk.LCSDK_Download;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.utils.RecordFileNames;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadWorker implements IDownloadWorker {

    /**
     * Shared by every worker; created lazily by the constructor and discarded by cancelTimer.
     */
    private static Timer timer;

    public interface Callback<T> {

        void onStarted(T task);
        void onProgress(T task, long downloaded, long total, int errorMsgRes);
        void onFinished(T task);
        void onFailed(T task, int result);
        void onStopped(T task);
        void onDeleted(T task);
    }

    static class StallWatchdog extends TimerTask {

        /**
         * Held weakly so a scheduled check does not keep its worker reachable; once the worker is
         * gone the check cancels itself.
         */
        final WeakReference<DownloadWorker> ownerRef;

        public StallWatchdog(DownloadWorker owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            DownloadWorker owner = ownerRef.get();
            if (owner != null) {
                int status = owner.task.getStateValue();
                if (status == 0 || status == 2) {    // stop not finished task that stalls after 30s
                    // A period counts as a stall only if no positive progress arrived since the
                    // last check; e.g. progress at 10s, the 30s check clears the flag, then no
                    // progress until 60s stops the worker.
                    if (!owner.hasProgress) {
                        owner.stop();
                        cancel();
                    } else {
                        // next period check
                        owner.hasProgress = false;
                    }
                } else {
                    // Any other state value ends the watchdog without stopping the download.
                    cancel();
                }
            } else {
                cancel();
            }
        }
    }

    private final DownloadTask task;
    private final Callback<DownloadTask> callback;
    private LCSDK_Download downloader;
    private final android.os.Handler handler;
    /**
     * Set by the SDK listener and read and cleared by the timer thread.
     */
    private boolean hasProgress = false;
    private boolean stopped = false;

    public DownloadWorker(Callback<DownloadTask> callback, DownloadTask task, android.os.Handler handler) {
        this.callback = callback;
        this.task = task;
        this.handler = handler;

        if (timer == null)
            timer = new Timer();
    }

    @Override
    public void start() {
        // After stop or cancel the worker cannot be restarted, so no second watchdog is
        // scheduled.
        if (!stopped) {
            timer.schedule(new StallWatchdog(this), 30000, 30000);   // check every 30s whether the download stalled
            // The task's record id value is passed as the startP argument.
            startDownload(task.getRecordIdValue(), task.mimeType);
        }
    }
    @Override
    public void stop() {
        // Setting this first keeps a later start call from scheduling another watchdog.
        stopped = true;

        // stop the download on the handler's thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                getDownloader().stopDownload(task.getErrorCode());
            }
        });

        // Runs at once on the calling thread, before the posted stopDownload has run on the
        // handler's thread.
        notifyStopped();
    }

    private void notifyStopped() {
        if (callback != null) {
            callback.onStopped(task);
        }
    }
    private void notifyDone() {
        LogUtil.log("LCProcessDownloadWorker","downloadDone:" + task.getTaskId());
        if (callback != null) {
            // The finished state is recorded only when a callback is present.
            task.setStateValue(1);
            callback.onFinished(task);
        }
    }

    private void startDownload(long startP, String extension) {
        RecordFileNames.ensureDirs((File)null, task.getRemark());
        getDownloader().startDownload(task.getErrorCode(), task.getFileName(), task.getPriority(), startP, extension, task.getUrl(), task.getSavePath(), 5, task.getRemark(), true, task.getEtag());
        if (callback != null)
            callback.onStarted(task);
    }

    /**
     * The instance is created once, but every call re-applies the 60 timeout and installs a fresh
     * listener through static LCSDK_Download methods rather than on the instance.
     */
    private LCSDK_Download getDownloader() {
        if (downloader == null)
            downloader = new LCSDK_Download();

        LCSDK_Download.setTimeOut(60);
        final DownloadCallback downloadCallback = new WorkerDownloadListener();
        LCSDK_Download.setListener(downloadCallback);

        return downloader;
    }

    @Override
    public void cancel() {
        stopped = true;

        // State 3 is set before stopping, so onProgress, which skips state 3, ignores any events
        // that arrive afterwards.
        task.setStateValue(3);
        // Unlike stop, this calls stopDownload directly on the calling thread, and it reports
        // onDeleted instead of onStopped.
        getDownloader().stopDownload(task.getErrorCode());
        if (callback != null) {
            LogUtil.log("LCProcessDownloadWorker","CallBack To manager delete");
            callback.onDeleted(task);
        }
    }
    class WorkerDownloadListener extends DownloadCallback {

        @Override
        public void onDownloadStarted() {
            // Marks the task with state 1 and reports it as finished through notifyDone.
            notifyDone();
        }

        @Override
        public void onDownloadFailed() {
            LogUtil.log("LCProcessDownloadWorker","DownloadFail:" + task.getTaskId());
            if (callback != null) {
                task.setStateValue(3);
                // The task is given state 3 first, so stop's onStopped callback sees it in that
                // state; nothing happens when there is no callback.
                stop();
            }
        }

        @Override
        public void onProgress(long progress) {
            // A progress amount of zero or less does not count as activity for the watchdog.
            if (progress > 0) {
                hasProgress = true;

                if (callback != null && task.getStateValue() != 3) {
                    long downloadedSize = task.getDownloadedSize();
                    // Each event is an increment: 400 already downloaded plus 100 gives 500, and
                    // with a total of 1000 the progress is 0.5.
                    task.setDownloadedSize(downloadedSize + progress);
                    // State 0 is one of the two states the watchdog treats as still running.
                    task.setStateValue(0);
                    task.setProgress((float)((double) task.getDownloadedSize() / task.getTotalSize()));
                    callback.onProgress(task, task.getDownloadedSize(), task.getTotalSize(), -1);
                    LogUtil.log("LCProcessDownloadWorker","CallBack To Manager");
                }
            }
        }

        @Override
        public void onDownloadCompleted() {
            if (callback != null) {
                LogUtil.log("LCProcessDownloadWorker", "DownLoadKeyError:" + task.getTaskId());
                task.setStateValue(3);
                // The code 11 is stored as the retry count and also passed to onFailed, and then
                // stop reports onStopped.
                task.setRetryCount(11);
                callback.onFailed(task, 11);
                stop();
            }
        }
    }

    /**
     * A worker created after this call allocates a new shared timer in its constructor.
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
