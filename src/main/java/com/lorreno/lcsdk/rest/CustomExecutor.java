/*
 * Lazily builds one process-wide executor backed by a cached thread pool, so each submitted lookup
 * runs on an idle or new thread and the caller gets back a Future to wait on.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared pool for the P2P port and REST address lookups.
 */
public class CustomExecutor {
    /**
     * Volatile so a thread that skips the lock still sees a fully built instance, not a
     * half-constructed one.
     */
    private static volatile CustomExecutor sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private CustomExecutor() {
    }

    public static CustomExecutor getInstance() {
        // The outer check avoids locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (CustomExecutor.class) {
                if (sInstance == null) {
                    sInstance = new CustomExecutor();
                }
            }
        }
        return sInstance;
    }

    /**
     * The task runs asynchronously; an exception it throws does not surface here but from the
     * returned Future's get.
     */
    public <T> Future<T> sumbit(Callable<T> task) {
        return mExecutor.submit(task);
    }
}
