package com.mm.android.mobilecommon.base;

/**
 * Runs work on the common background pool of TaskExecutor.
 */
public class TaskRunner {

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
