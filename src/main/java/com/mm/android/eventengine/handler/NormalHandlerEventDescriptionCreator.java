/*
 * Supplies the single shared description for plain Event dispatch. Key and description are static,
 * so every instance returns the same object.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.event.EventDescription;
import com.mm.android.eventengine.event.EventType;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.event.IEventDescriptionCreator;

public class NormalHandlerEventDescriptionCreator implements IEventDescriptionCreator {

	public NormalHandlerEventDescriptionCreator(){}
	
	@Override
	public IEventDescription creatEventDescription() {
		if(eventDescription == null){
			eventDescription = new EventDescription(createCommonEventKey(), "CommonEvent", Event.class, EventType.NormalHandlerEvent);
		}
		return eventDescription;
	}

	public static String createCommonEventKey() {
		// The key is the Event class's fully qualified name, built once and reused. The plain
		// responder compares against this same method, so descriptions and matching stay in step.
		if (key == null || key.equals("")) {
			key = Event.class.getName();
		}
		return key;
	}

	private static String key;
	
	private static IEventDescription eventDescription = null;
}
