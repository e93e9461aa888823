/*
 * Read-only view of the fields that identify and classify an event.
 */
package com.mm.android.eventengine.event;

public interface IEventDescription {

	String getKey();
	
	String getEventName();
	
	Class<?> getEventClass();
	
	EventType getEventType();
}
