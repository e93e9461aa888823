package com.mm.android.mobilecommon.base;

/**
 * Runs work on the common background pool of TaskExecutor.
 */
public class ThreadHelper {

    public static void runInBackground(Runnable task) {
        TaskExecutor.execute(task);
    }
}
