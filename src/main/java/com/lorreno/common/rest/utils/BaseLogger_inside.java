package com.lorreno.common.rest.utils;

/**
 * Logger of the REST client; messages below the level are dropped. Subclass it to send the lines
 * elsewhere (TelberenClientEnvironment_inside.setLogger).
 */
public class BaseLogger_inside {
	public enum LOGLEVEL {
		DEBUG, INFO, ERROR, NONE
	}

	private LOGLEVEL level = LOGLEVEL.ERROR;

	public void setLogLevel(LOGLEVEL level) {
		this.level = level;
	}

	public void log(LOGLEVEL at, String message) {
		if (at != LOGLEVEL.NONE && at.compareTo(level) >= 0) {
			System.out.println("[rest " + at + "] " + message);
		}
	}
}
