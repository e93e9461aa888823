/*
 * Contract for a reusable carrier that binds an event, its description, a thread mode and a
 * responder register, and dispatches them when active is called. The pool setter lets the carrier
 * return itself afterwards.
 */
package com.mm.android.eventengine.activator;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.response.IEventResponderRegister;

public interface IEventActivator {

	IEventDescription getEventDescription();
	
	IEvent getEvent();
	
	void active();
	
	void setEventActivatorPool(IEventActivatorPool eventActivatorPool);
	
	void setEventDescription(IEventDescription eventDescription);
	
	void setEvent(IEvent event);
	
	void setEventResponderRegister(IEventResponderRegister eventResponderRegister);
	
	ThreadMode getThreadMode();
	
	void setTheadMode(ThreadMode threadMode);
}
