/*
 * Runs activators on a growing pool of threads. Each enqueue appends to the shared queue and
 * submits one task, and each task runs exactly one activator from the head. Several tasks can run
 * at once, so activators may finish in a different order than they were enqueued.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class CachedThreadQueue extends AbstractEventActivatorQueue implements Runnable {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    public CachedThreadQueue() {

    }

    public void enqueue(IEventActivator eventActivator) throws EventEngineException {
        addLast(eventActivator);
        // The submitted task is not tied to this activator: it runs whichever one is at the head
        // when the task starts. If clear() ran first, the task finds the queue empty and does
        // nothing.
        executorService.submit(this);
    }

    public void run() {
        IEventActivator eventActivator = poll();
        if (eventActivator != null) {
            eventActivator.active();
        }
    }
}
