/*
 * Listener that never listens and returns false from every callback, so collectListeners never
 * attaches it to an event.
 */
package com.lorreno.controller.event;

public class NullListener implements Listener {

	@Override
	public boolean isListening(Event2 object)
	{
		return false;
	}

	@Override
	public boolean onHandled(Event2 object)
	{
		return false;
	}

	@Override
	public boolean onCancelled(Event2 object)
	{
		return false;
	}

	@Override
	public boolean onWillHandle(Event2 object)
	{
		
		return false;
	}

	@Override
	public boolean onException(Event2 object, Exception ex)
	{
		return false;
	}

}
