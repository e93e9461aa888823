/*
 * Data carried by an event: one payload object, an error code and positional arguments read by
 * index.
 */
package com.lorreno.controller.event;

public interface Payload {

	void setPayload(Object object);

	Object getPayload();
	
	/**
	 * event.setErrorCode(errorCode);
	 * @param errorCode
	 */
	void setErrorCode(int errorCode);
	
	int getErrorCode();
	

	Object getObject(int index);

	String getString(int index);

	int getInt(int index);

	boolean getBoolean(int index);

	boolean hasError();
}
