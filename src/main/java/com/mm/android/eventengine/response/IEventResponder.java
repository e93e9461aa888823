package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

/**
 * A receiver of events: match() filters, and reponse() runs only for activators that match()
 * accepted.
 */
public interface IEventResponder {
	boolean match(IEventActivator eventActivator);

	void reponse(IEventActivator eventActivator) throws EventEngineException;
}
