/*
 * Android Handler base for plain Event callbacks, whose two methods do nothing until overridden.
 * It also holds a reference to the responder attached to it.
 */
package com.mm.android.eventengine.handler;

import android.os.Handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.response.IEventResponder;

public class EventHandler extends Handler implements IEventHandler {

	@Override
	public void handleEventOnUiThread(Event event) {}
	
	@Override
	public void handleEventOnBackgroundThread(Event event, ThreadMode threadMode) {}
	
	public void setEventResponder(IEventResponder eventResponder){
		this.eventResponder = eventResponder;
	}

	public IEventResponder getEventResponder() {
		return eventResponder;
	}

	private IEventResponder eventResponder;
}
