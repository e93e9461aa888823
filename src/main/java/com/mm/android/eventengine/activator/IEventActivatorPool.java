/*
 * Contract for handing out activators and taking them back for reuse.
 */
package com.mm.android.eventengine.activator;

public interface IEventActivatorPool {

	IEventActivator obtain();

	void recycle(IEventActivator activator);
	
	void clear();
}
