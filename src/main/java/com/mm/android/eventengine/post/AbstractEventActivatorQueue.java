/*
 * Base for the per-thread-mode queues: a FIFO of activators whose every access is guarded by the
 * list's own monitor. Subclasses decide in enqueue() how and on which thread queued activators get
 * run, using addLast() to append and poll() to drain.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.LinkedList;

abstract class AbstractEventActivatorQueue {
    private final LinkedList<IEventActivator> eventActivatorQueue = new LinkedList<IEventActivator>();

    /**
     * Returns the head activator, or null when the queue is empty, so callers test for null rather
     * than catching an exception.
     */
    protected IEventActivator poll() {
        IEventActivator eventActivator = null;
        synchronized (eventActivatorQueue) {
            if (!eventActivatorQueue.isEmpty()) {
                eventActivator = eventActivatorQueue.removeFirst();
            }
        }
        return eventActivator;
    }

    protected void addLast(IEventActivator eventActivator) {
        synchronized (eventActivatorQueue) {
            eventActivatorQueue.addLast(eventActivator);
        }
    }

    /**
     * Each subclass both stores or runs the activator and arranges for it to be executed.
     */
    public abstract void enqueue(IEventActivator eventActivator) throws EventEngineException;

    /**
     * Drops pending activators that have not started; ones already taken by poll() still run.
     */
    public void clear() {
        synchronized (eventActivatorQueue) {
            eventActivatorQueue.clear();
        }
    }
}
