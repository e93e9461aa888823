package com.mm.android.mobilecommon.jjevent.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the event tasks one at a time, in the order given, on one background thread, so that
 * recording, pushing and flushing never overlap.
 */
public class EventExecutor {

    private static volatile EventExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "JJEvent");
            thread.setDaemon(true);
            return thread;
        }
    });

    private EventExecutor() {
    }

    public static EventExecutor getInstance() {
        if (instance == null) {
            synchronized (EventExecutor.class) {
                if (instance == null) {
                    instance = new EventExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
