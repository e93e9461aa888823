/*
 * Keeps up to 1000 idle activators in a list guarded by its own lock. obtain hands back the most
 * recently recycled one, or a new EventActivator when the list is empty; recycle drops the
 * activator once the list is full.
 */
package com.mm.android.eventengine.activator;

import java.util.ArrayList;
import java.util.List;

public class DefaultEventActivatorPool implements IEventActivatorPool {
	
	@Override
	public IEventActivator obtain() {
		synchronized (eventActivatorPool) {
			if(eventActivatorPool.size()>0){
				// Removing from the end avoids shifting the ArrayList.
				int index = eventActivatorPool.size()-1;	
				return eventActivatorPool.remove(index);
			}
		}
		return new EventActivator();
	}

	@Override
	public void recycle(IEventActivator activator) {
		synchronized (eventActivatorPool) {
			if(eventActivatorPool.size()<MAX_POOL_SIZE){
				eventActivatorPool.add(activator);
			}
		}
	}
	
	private static final int MAX_POOL_SIZE = 1000;

	private final List<IEventActivator> eventActivatorPool = new ArrayList<IEventActivator>();

	public void clear() {
		synchronized (eventActivatorPool) {
			eventActivatorPool.clear();
		}
	}
}
