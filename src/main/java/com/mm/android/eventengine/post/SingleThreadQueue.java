/*
 * Runs activators one at a time, in order, on a single background thread. The first enqueue
 * submits a worker that keeps draining the queue. When the queue is empty, the worker waits up to
 * one second for a notify from enqueue before exiting. isHandling, guarded by this object's
 * monitor, tells enqueue whether a worker is still alive.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SingleThreadQueue extends AbstractEventActivatorQueue implements Runnable {
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * True while a worker task is submitted or running; only enqueue sets it and only the worker
     * clears it.
     */
    private boolean isHandling;

    public SingleThreadQueue() {

    }

    public void enqueue(IEventActivator eventActivator) throws EventEngineException {
        addLast(eventActivator);
        synchronized (this) {
            // Wakes the worker if it is idling in wait, so a new activator starts without waiting
            // out the rest of the second.
            notify();
            if (!isHandling) {
                isHandling = true;
                executorService.submit(this);
            }
        }
    }

    public void run() {
        while (true) {
            IEventActivator eventActivator = poll();
            if (eventActivator == null) {
                synchronized (this) {
                    try {
                        // The wait can also end early through notify or a spurious wakeup, so the
                        // queue is polled again below rather than assumed to have something in it.
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                synchronized (this) {
                    // This poll runs under the same monitor that enqueue holds while it checks
                    // isHandling. So either the new activator is found here, or enqueue sees
                    // isHandling false and submits a new worker.
                    eventActivator = poll();
                    if (eventActivator == null) {
                        isHandling = false;
                        return;
                    }
                }
            }
            try {
                // A RuntimeException from one activator is printed so that the worker keeps
                // draining the rest; an Error still ends the worker.
                eventActivator.active();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
