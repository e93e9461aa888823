/*
 * Callback pair for plain events: one for main-thread delivery and one for other thread modes.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;

public interface IEventHandler {

	void handleEventOnUiThread(Event event);
	
	void handleEventOnBackgroundThread(Event event, ThreadMode threadMode);
}
