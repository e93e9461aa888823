/*
 * Factory contract producing the description an activator carries.
 */
package com.mm.android.eventengine.event;

public interface IEventDescriptionCreator {

	IEventDescription creatEventDescription();
}
