/*
 * Callback for typed custom events, told which thread mode the dispatch used.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.IEvent;

public interface ICustomEventHandler<T extends IEvent> {
	
	void handleEvent(T event, ThreadMode threadMode);
}
