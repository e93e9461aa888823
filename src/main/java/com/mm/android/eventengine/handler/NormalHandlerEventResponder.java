/*
 * Responder that accepts activators carrying the shared plain-event key and hands their event to
 * an EventHandler, choosing the callback by thread mode.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.response.IEventResponder;

class NormalHandlerEventResponder implements IEventResponder {

	public NormalHandlerEventResponder(EventHandler eventHandler){
		this.eventHandler = eventHandler;
	}
	
	@Override
	public boolean match(IEventActivator eventActivator) {
		// Matching looks only at the key, so any activator built from the plain description
		// matches whatever its event object is.
		return eventActivator.getEventDescription().getKey().equals(NormalHandlerEventDescriptionCreator.createCommonEventKey());
	}

	@Override
	public void reponse(IEventActivator eventActivator) throws EventEngineException {
		try{
			// MainThread goes to the UI callback; every other mode, including null, goes to the
			// background callback with the mode passed on.
			if (eventActivator.getThreadMode() == ThreadMode.MainThread) {
				eventHandler.handleEventOnUiThread((Event) eventActivator.getEvent());
			}else{
				eventHandler.handleEventOnBackgroundThread((Event) eventActivator.getEvent(), eventActivator.getThreadMode());
			}
		}catch(Exception e){
			EventEngineException engineException = new EventEngineException("There is an error happened while EventHandle handle event!");
			engineException.initCause(e);
			throw engineException;
		}
	}
	
	public EventHandler getEventHandler(){
		return eventHandler;
	}

	private EventHandler eventHandler;
}
