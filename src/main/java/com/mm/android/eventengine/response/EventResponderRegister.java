/*
 * Keeps the set of responders and fans each activated event out to the ones whose match() accepts
 * it. Changes to the list take the write lock. Dispatch takes the read lock, so many events can be
 * dispatched at once, while registration waits for all dispatches in progress to finish.
 */
package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class EventResponderRegister implements IEventResponderRegister {
	/**
	 * Held in registration order, with no duplicates by equals(), and dispatch visits responders
	 * in that order.
	 */
	final List<IEventResponder> eventResponders = new ArrayList<IEventResponder>();
	/**
	 * A responder must not call register, unregister or clear from inside reponse on the
	 * dispatching thread. A thread holding the read lock of a ReentrantReadWriteLock cannot
	 * acquire its write lock, so that call would block forever.
	 */
	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	public EventResponderRegister() {

	}

	public void register(IEventResponder eventResponder) throws EventEngineException {
		if (eventResponder == null) {
			throw new EventEngineException(3);
		}

		try {
			readWriteLock.writeLock().lock();
			// Registering the same responder twice keeps one entry, so it is not called twice per
			// event.
			if (!eventResponders.contains(eventResponder)) {
				eventResponders.add(eventResponder);
			}
		} finally {
			try {
				readWriteLock.writeLock().unlock();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removing a responder that is not registered does nothing.
	 */
	public void unregister(IEventResponder eventResponder) throws EventEngineException {
		if (eventResponder == null) {
			throw new EventEngineException(3);
		}
		try {
			readWriteLock.writeLock().lock();
			if (eventResponders.contains(eventResponder)) {
				eventResponders.remove(eventResponder);
			}
		} finally {
			try {
				readWriteLock.writeLock().unlock();
			} catch (Exception e) {
			}
		}
	}

	public void activeEvent(IEventActivator eventActivator) throws EventEngineException {
		if (eventActivator == null) {
			throw new EventEngineException(3);
		}
		try {
			readWriteLock.readLock().lock();
			for (IEventResponder eventResponder : eventResponders) {

				try {
					// An EventEngineException from one responder is printed and the loop moves on
					// to the next; any other exception leaves the loop, and the finally block
					// releases the lock.
					if (eventResponder.match(eventActivator)) {
						eventResponder.reponse(eventActivator);
					}
				} catch (EventEngineException e) {
					e.printStackTrace();
				}
			}
		} finally {
			try {
				readWriteLock.readLock().unlock();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void clear() {
		try {
			readWriteLock.writeLock().lock();
			eventResponders.clear();
		} finally {
			try {
				readWriteLock.writeLock().unlock();
			} catch (Exception e) {
			}
		}
	}

}
