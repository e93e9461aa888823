/*
 * Container for child EventHosts whose Dispatchable, Listener and Poster methods are all stubbed
 * out, so a bare group posts nothing, handles nothing and listens to nothing; subclasses such as
 * EventBus2 add the routing.
 */
package com.lorreno.controller;

import com.lorreno.controller.event.Event2;

import java.util.ArrayList;
import java.util.List;

public class EventGroup extends EventHost {
	private List<EventHost> children = new ArrayList();

    public void addChild(EventHost listener) {
        // Duplicates are ignored, as judged by equals.
        if (!children.contains(listener)) {
        	children.add(listener);
        }
    }

    public void removeChild(EventHost listener) {
    	children.remove(listener);
    }
    
    public List<EventHost> getChildren()
    {
    	// Returns the backing list itself, so changes made through it alter the group.
    	return children;
    }
    
	@Override
	public void post(Event2 event) {
	};

	@Override
	public boolean dispatchAction(Event2 object) {
		return false;
	}

	@Override
	public boolean isListening(Event2 object) {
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
