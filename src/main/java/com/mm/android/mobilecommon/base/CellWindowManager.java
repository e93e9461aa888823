package com.mm.android.mobilecommon.base;

/**
 * Runs work on the common background pool of TaskExecutor (HandlerRunnable hands itself here).
 */
public class CellWindowManager {

    public static void execute(Runnable task) {
        TaskExecutor.execute(task);
    }
}
