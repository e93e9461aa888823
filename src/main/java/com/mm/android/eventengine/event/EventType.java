/*
 * Marks whether a description targets the plain Event handlers or the typed custom handlers.
 */
package com.mm.android.eventengine.event;

public enum EventType {

	NormalHandlerEvent,
	CustomHandlerEvent
}
