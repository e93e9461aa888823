/*
 * Public entry point for recording events. Each report wraps an EventTask in a FutureTask and
 * submits it to EventExecutor, so the work runs off the caller's thread; a failure to submit is
 * only printed and logged.
 */
package com.mm.android.mobilecommon.jjevent;

import com.mm.android.mobilecommon.jjevent.executor.EventExecutor;

import java.util.concurrent.FutureTask;

public final class JJEvent {

    public static void reportEvent(final String type, final long start, final long stop, final String content) {
        try {
            EventTask gmd = new EventTask(type, start, stop, content);
            // The result is null and the task is not kept, so callers cannot wait on the outcome.
            FutureTask<Boolean> task = new FutureTask<>(gmd, null);
            EventExecutor.getInstance().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
            JJEventLogger.logInfo("JJEvent-->", "event error " + e.getMessage());
        }
    }

    public static void reportEvent(final String type) {
        try {
            // Start and stop come from two separate clock reads and can differ by a millisecond.
            EventTask gmd = new EventTask(type, System.currentTimeMillis(), System.currentTimeMillis(), "");
            FutureTask<Boolean> task = new FutureTask<>(gmd, null);
            EventExecutor.getInstance().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
            JJEventLogger.logInfo("JJEvent-->", "event error " + e.getMessage());
        }
    }

    public static void flushEvents(String halId) {
        // The uploading flag is cleared once flush returns.
        EventFlusher.flush(halId);
        // 清除上传状态
        EventDispatcher.setUploading(false);
    }
    
    public static void clearUploadingFlag() {
        EventDispatcher.setUploading(false);
    }
}
