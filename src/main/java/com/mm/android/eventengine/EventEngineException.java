package com.mm.android.eventengine;

/**
 * Raised by the engine's registers and queues; the code form names the fault by number (3: a null
 * responder or activator).
 */
public class EventEngineException extends Exception {

	private int errorCode;

	public EventEngineException(String message) {
		super(message);
	}

	public EventEngineException(int errorCode) {
		super("Event engine error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
