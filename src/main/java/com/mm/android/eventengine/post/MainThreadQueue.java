/*
 * Delivers activators on the Android main thread in time-sliced batches. enqueue sends one Handler
 * message only when no batch is pending, and handleMessage drains the queue until it is empty or
 * has used its time budget. In that case it posts a follow-up message and yields, so other
 * main-looper work can interleave. isHandling, guarded by this object's monitor, records whether a
 * message is in flight.
 */
package com.mm.android.eventengine.post;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

class MainThreadQueue extends AbstractEventActivatorQueue implements Handler.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * True from the moment a message is sent until the handler finds the queue empty, which stops
     * enqueue from flooding the looper with messages.
     */
    private boolean isHandling = false;
    /**
     * If each activator takes 4 ms, the third one ends at 12 ms, which is at or over 10, so the
     * batch stops and reposts itself.
     */
    private final static int maxMillisOfHandleMessage = 10;

    public void enqueue(IEventActivator eventActivator) throws EventEngineException {
        synchronized (this) {
            addLast(eventActivator);
            if (!isHandling) {
                isHandling = true;
                // A failed send throws to the caller, but isHandling stays true, so later enqueues
                // send no message until a handler run resets it.
                if (!handler.sendMessage(handler.obtainMessage())) {
                    throw new EventEngineException("Could not send handler message");
                }
            }
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Stays "handling" only when another message was scheduled to continue the work
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                IEventActivator eventActivator = poll();
                // The queue is polled again under this object's lock, the same lock enqueue holds
                // while it appends and checks isHandling. An activator added just before this
                // check is therefore either seen here or triggers a new message from enqueue.
                if (eventActivator == null) {
                    synchronized (this) {
                        eventActivator = poll();
                        if (eventActivator == null) {
                            isHandling = false;
                            return true;
                        }
                    }
                }
                eventActivator.active();
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // The clock is checked only after an activator finishes, so one slow activator can
                // exceed the budget by its whole run time.
                if (timeInMethod >= maxMillisOfHandleMessage) {
                    if (!handler.sendMessage(handler.obtainMessage())) {
                        try {
                            throw new EventEngineException("Could not send handler message");
                        } catch (EventEngineException e) {
                            e.printStackTrace();
                        }
                    }
                    rescheduled = true;
                    return true;
                }
            }
        } finally {
            // Also runs when active() throws: rescheduled is then false, isHandling becomes false,
            // and the next enqueue starts a fresh message.
            synchronized (this) {
                isHandling = rescheduled;
            }
        }
    }
}
