/*
 * Lazily creates one shared fixed-size pool with twice the processor count in threads, e.g. 16
 * threads on an 8-core device. Every thread it creates drops itself to background priority before
 * running pool work.
 */
package com.android.business.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {
    private static volatile ExecutorService executor;

    public static Future<?> submit(Runnable task) {
        if (executor == null) {
            // The lock is taken on ExecutorService.class as a shared monitor; the volatile field
            // and the second null check let only one pool be built when several threads submit at
            // once.
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors() * 2,
                            new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(task);
    }

    /** Runs the wrapped task with background thread priority. */
    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Priority 10 is Android's background level; it is set once per thread, before the
            // pool's worker loop runs.
            android.os.Process.setThreadPriority(10);
            task.run();
        }
    }

    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }
}
