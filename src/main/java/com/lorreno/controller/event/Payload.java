package com.lorreno.controller.event;

/**
 * Value access for events; the index getters read the event's argument list.
 */
public interface Payload {

	void setPayload(Object object);

	Object getPayload();
	
	/**
	 * event.setCounter(counter);
	 * @param counter
	 */
	void setCounter(int counter);
	
	int getCounter();
	

	Object getObject(int index);

	String getString(int index);

	int getInt(int index);

	boolean getBoolean(int index);

	boolean hasCounter();
}
