/*
 * Both entry points reach the pool through executor(), so the pool is built by whichever of
 * execute or submit is called first, and every later call from any thread reuses that one pool.
 */
package com.mm.android.mobilecommon.base;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The common pool for background work: twice as many threads as processors, each at background
 * priority, made on first use. TaskRunner, ThreadPool, ThreadHelper, ThreadUtils and
 * CellWindowManager hand their work to it.
 */
public class TaskExecutor {

    /**
     * Volatile so that a thread reading a non-null value in the double check also sees a fully
     * built pool.
     */
    private static volatile ExecutorService executor;

    private static ExecutorService executor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                // Checked again under the lock because another thread may have built the pool
                // while this one waited for it.
                if (executor == null) {
                    // The thread count is fixed when the pool is built; with 4 processors it is 8,
                    // and tasks beyond 8 wait in the pool's queue.
                    executor = Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors() * 2, new ThreadFactory() {
                                @Override
                                public Thread newThread(final Runnable r) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Process.setThreadPriority with no thread id applies
                                            // to the calling thread, so it runs inside the new
                                            // thread before its work.
                                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                            r.run();
                                        }
                                    }, "mobilecommon-task");
                                    // Daemon threads do not keep the JVM alive when only they
                                    // remain.
                                    thread.setDaemon(true);
                                    return thread;
                                }
                            });
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable task) {
        executor().execute(task);
    }

    /**
     * Unlike execute, an exception thrown by the task is held in the returned Future rather than
     * raised on the pool thread.
     */
    public static Future<?> submit(Runnable task) {
        return executor().submit(task);
    }
}
