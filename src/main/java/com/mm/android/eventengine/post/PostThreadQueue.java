/*
 * Runs the activator at once on the thread that posts it. Nothing is stored in the inherited
 * queue, so clear() has nothing to discard here.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

class PostThreadQueue extends AbstractEventActivatorQueue {

    public void enqueue(IEventActivator eventActivator) throws EventEngineException {
        eventActivator.active();
    }
}
