/*
 * Builds descriptions for custom events, keyed by the event's runtime class name. One static cache
 * is shared across all instances, so repeated events of a class reuse the cached description.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.EventDescription;
import com.mm.android.eventengine.event.EventType;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.event.IEventDescriptionCreator;

import java.util.HashMap;
import java.util.Map;

public class CustomHandlerEventDescriptionCreator implements IEventDescriptionCreator {

	public CustomHandlerEventDescriptionCreator(IEvent event) {
		this.event = event;
	}
	
	@Override
	public IEventDescription creatEventDescription() {

		Class<?> eventClass = event.getClass();
		String key = eventClass.getName();
		// The lookup and the insert take the lock separately, so two threads may both build a
		// description. The second check keeps the first one in the cache, while each thread
		// returns the object it built.
		synchronized (eventDescriptionCache) {
			if (eventDescriptionCache.containsKey(key)) {
				return eventDescriptionCache.get(key);
			}
		}
		// Name and key are the same string; for example, an event of class a.b.LoginEvent yields
		// "a.b.LoginEvent" for both.
		String eventName = eventClass.getName();
		IEventDescription eventDescription = new EventDescription(key, eventName, eventClass, EventType.CustomHandlerEvent);
		synchronized (eventDescriptionCache) {
			if (!eventDescriptionCache.containsKey(key)) {
				eventDescriptionCache.put(key, eventDescription);
			}
		}
		return eventDescription;
	}

	private static final Map<String, IEventDescription> eventDescriptionCache = new HashMap<String, IEventDescription>();

	private IEvent event;
}
