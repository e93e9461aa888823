/*
 * Routes each activator to the queue that matches its ThreadMode: the main looper, a cached pool,
 * one background thread, or the caller's own thread. Every queue is created once and lives as long
 * as this poster, and clear() empties all four.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;

class EventActivatorPoster implements IEventActivatorPoster {
    private final MainThreadQueue mainThreadQueue = new MainThreadQueue();
    private final CachedThreadQueue cachedThreadQueue = new CachedThreadQueue();
    private final SingleThreadQueue singleThreadQueue = new SingleThreadQueue();
    private final PostThreadQueue postThreadQueue = new PostThreadQueue();

    public EventActivatorPoster() {

    }

    /**
     * Exceptions from enqueue are printed rather than thrown, so a failed post is invisible to the
     * caller. With PostThread the activator runs before post returns, and anything it throws ends
     * here too.
     */
    public void post(IEventActivator eventActivator, ThreadMode threadMode) {
        try {
            switch (threadMode) {
                case MainThread:
                    mainThreadQueue.enqueue(eventActivator);
                    break;
                case CachedThread:
                    cachedThreadQueue.enqueue(eventActivator);
                    break;
                case SingleThread:
                    singleThreadQueue.enqueue(eventActivator);
                    break;
                case PostThread:
                    postThreadQueue.enqueue(eventActivator);
                    break;
                // A null threadMode never gets here, because switching on a null enum throws
                // NullPointerException, and that exception is also caught below.
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        mainThreadQueue.clear();
        cachedThreadQueue.clear();
        singleThreadQueue.clear();
        postThreadQueue.clear();
    }
}
