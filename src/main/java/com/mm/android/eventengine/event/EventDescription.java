/*
 * Value holding the key, name, class and type of an event, set only in the constructor. Responders
 * match on the key; for a custom event, that key is its class's fully qualified name.
 */
package com.mm.android.eventengine.event;

public class EventDescription implements IEventDescription{

	private String key;
	
	private String eventName;
	
	private Class<?> eventClass;
	
	private EventType eventType;
	
	public EventDescription(String key, String eventName, Class<?> eventClass, EventType eventType){
		this.key = key;
		this.eventName = eventName;
		this.eventClass = eventClass;
		this.eventType = eventType;
	}
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public Class<?> getEventClass() {
		return eventClass;
	}

	@Override
	public EventType getEventType() {
		return eventType;
	}
}
