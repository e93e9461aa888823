package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

/**
 * Registry of responders: register() and unregister() change the set, and activeEvent() delivers
 * one activator to every registered responder whose match() accepts it. clear() removes them all.
 */
public interface IEventResponderRegister {
	void register(IEventResponder eventResponder) throws EventEngineException;

	void unregister(IEventResponder eventResponder) throws EventEngineException;

	void activeEvent(IEventActivator eventActivator) throws EventEngineException;

	void clear();
}
