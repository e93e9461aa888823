/*
 * Local event node whose own actions get the first chance at an event; when none takes it, a named
 * event is re-posted to the shared bus through EventManager, while an unnamed one goes no further.
 * Before dispatching, it attaches its own interested listeners to EventBase events, and itself
 * when one of its actions matches.
 */
package com.lorreno.controller;

import android.text.TextUtils;

import com.lorreno.controller.action.dispatch.ActionGate;
import com.lorreno.controller.action.dispatch.DispatcherBase;
import com.lorreno.controller.action.dispatch.WillHandleMission;
import com.lorreno.controller.event.Event2;
import com.lorreno.controller.event.EventBase;
import com.lorreno.controller.event.Listener;

public class ForwardingListener extends EventHost {

    @Override
    public void post(Event2 event) {
    	
    	if (dispatchAction(event)) {
    		return;
    	}
    	
    	if (!TextUtils.isEmpty(event.getName())) {
    		// If this node was added with EventManager.addListener, the bus tries it again as a
    		// child before moving on to its other children and the main-thread fallback.
    		EventManager.post(event);
    	}
    }
    

	@Override
	public boolean dispatchAction(Event2 event)
	{
		collectListeners(event);
		
		for (DispatcherBase dispatcher: this.getActions()) {
			if (dispatcher.canDispatch(event)) {
				// Fires the will-handle notice on the main thread before the first matching
				// dispatcher runs; later dispatchers are skipped.
				new WillHandleMission(event).dispatchOnMainThread();
				dispatcher.dispatchAction(event);
				return true;
			}
			
		}
		
		return false;
	}
	
	private void collectListeners(Event2 object)
	{
		if (!(object instanceof EventBase)) {
			return;
		}
		
		EventBase event = (EventBase)object;
		for (Listener l: getListeners()) {
			if (l.isListening(object)) {
				event.addListener(l);
			}
		}
		
		for (ActionGate ol: getActions()) {
			if (ol.canDispatch(object)) {
				event.addListener(this);
				break;
			}
		}
		
		if (this.isListening(object)) {
			event.addListener(this);
		}
	}

	@Override
	public boolean isListening(Event2 object) {
		// Returning false means collectListeners adds this node only through a matching action.
		return false;
	}

	@Override
	public boolean onWillHandle(Event2 object) {
		return false;
	}

	@Override
	public boolean onHandled(Event2 object) {
		return false;
	}

	@Override
	public boolean onCancelled(Event2 object) {
		return false;
	}

	@Override
	public boolean onException(Event2 object, Exception ex) {
		return false;
	}

}
