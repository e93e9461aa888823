/*
 * Base for bus nodes: keeps an ordered list of dispatchers, which subclasses try in insertion
 * order, and a list of listeners.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.dispatch.ActionGate;
import com.lorreno.controller.action.dispatch.DelegatingDispatcher;
import com.lorreno.controller.action.dispatch.DispatcherBase;
import com.lorreno.controller.event.Dispatchable;
import com.lorreno.controller.event.Listener;

import java.util.ArrayList;
import java.util.List;

public abstract class EventHost implements Dispatchable, Listener, Poster {
	private List<DispatcherBase> actions = new ArrayList();
    private List<Listener> listeners = new ArrayList();
	
	public void addAction(ActionGate action)
	{
		// DispatcherBase instances are added once; any other ActionGate is wrapped in a new
		// DelegatingDispatcher every time, so adding the same gate twice yields two entries.
		if (action instanceof DispatcherBase) {
            if (!actions.contains(action)) {
                actions.add((DispatcherBase) action);
            }
        } else {
            actions.add(new DelegatingDispatcher(action));
        }
	}

	public List<DispatcherBase> getActions() {
		return actions;
	}

    public void addListener(Listener listener) {
        // Inserts at the front without a duplicate check, so the newest listener is visited first:
        // adding A then B iterates B, A.
        listeners.add(0, listener);
    }

    public List<Listener> getListeners() {
        return listeners;
    }

}
