/*
 * Responder that forwards activators whose description key equals a given class name to a typed
 * custom handler, casting the event to T.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.response.IEventResponder;

class CustomHandlerEventResponder<T extends IEvent> implements IEventResponder {
	
	public CustomHandlerEventResponder(ICustomEventHandler<T> eventHandler, Class<?> eventClass) {
		this.eventHandler = eventHandler;
		this.eventClass = eventClass;
	}
	
	@Override
	public boolean match(IEventActivator eventActivator) {
		// Only an exact class-name match counts, so an event of a subclass produces a different
		// key and does not match.
		return eventActivator.getEventDescription().getKey().equals(getKey());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void reponse(IEventActivator eventActivator) throws EventEngineException {
		// The cast to T is unchecked, so the event is not verified against T here.
		eventHandler.handleEvent((T) eventActivator.getEvent(), eventActivator.getThreadMode());
	}
	
	private String getKey(){
		// The key is computed lazily from the class name and then cached; an empty key is treated
		// like an unset one.
		if(key == null || key.equals("")){
			key = eventClass.getName();
		}
		return key;
	}
	
	public ICustomEventHandler<T> getCustomEventHandler(){
		return eventHandler;
	}

	private ICustomEventHandler<T> eventHandler;
	
	private String key;
	
	private Class<?> eventClass;
}
