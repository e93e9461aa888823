/*
 * Carries one event and its description to a responder register, then resets itself for reuse.
 * Callers set the description, event, thread mode, register and optionally a pool, then call
 * active. Afterwards the event and description are null, and the activator sits in the pool if one
 * was set.
 */
package com.mm.android.eventengine.activator;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.response.IEventResponderRegister;

public class EventActivator implements IEventActivator {
	
	private IEventActivatorPool eventActivatorPool;

	private IEventDescription eventDescription;

	private IEvent event;

	private ThreadMode threadMode;

	private IEventResponderRegister eventResponderRegister;
	
	@Override
	public IEventDescription getEventDescription() {
		return eventDescription;
	}

	@Override
	public IEvent getEvent() {
		return event;
	}

	@Override
	public void setEventActivatorPool(IEventActivatorPool eventActivatorPool) {
		this.eventActivatorPool = eventActivatorPool;
	}
	
	@Override
	public void active() {
		try {
			// The register receives this activator and reads the event, description and thread
			// mode through the getters.
			eventResponderRegister.activeEvent(this);
		} catch (EventEngineException e) {
			e.printStackTrace();
		} finally {
			// This runs even when dispatch throws, so an Event is recycled and the activator
			// returned either way. Thread mode and register are not cleared and stay until set
			// again.
			if (getEvent() instanceof Event) {
				((Event)getEvent()).recycle();
			}
			eventDescription = null;
			event = null;
			if(eventActivatorPool != null){
				eventActivatorPool.recycle(this);
			}
		}
	}

	@Override
	public void setEventDescription(IEventDescription eventDescription) {
		this.eventDescription = eventDescription;
	}

	@Override
	public void setEvent(IEvent event) {
		this.event = event;
	}

	@Override
	public void setEventResponderRegister(IEventResponderRegister eventResponderRegister) {
		this.eventResponderRegister = eventResponderRegister;
	}

	@Override
	public ThreadMode getThreadMode() {
		return threadMode;
	}

	@Override
	public void setTheadMode(ThreadMode threadMode) {
		this.threadMode = threadMode;
	}
}
