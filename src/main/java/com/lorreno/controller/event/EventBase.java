/*
 * Base event that collects the listeners interested in it, newest first and without duplicates,
 * and weakly refers to the mission that owns it.
 */
package com.lorreno.controller.event;

import com.lorreno.controller.action.dispatch.ActionDispatchMission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class EventBase implements Event2 {

    private WeakReference<ActionDispatchMission> owner;
	
	private List<Listener> listeners = new ArrayList();
	
	public void addListener(Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(0, listener);
		}
	}

	public List<Listener> getListeners() {
		return listeners;
	}
    
	public void setOwner(ActionDispatchMission owner){
    	// The weak reference keeps the event from holding the mission in memory.
    	this.owner = new WeakReference(owner);
    }
}
