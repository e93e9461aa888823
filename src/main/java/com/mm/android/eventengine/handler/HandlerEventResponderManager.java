/*
 * Creates responders that wrap plain or custom handlers and remembers each one per handler, in two
 * maps that each have their own lock. A handler can later be used to take its responder back out.
 * Responders are held only weakly, so the manager alone does not keep them alive.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.response.IEventResponder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HandlerEventResponderManager {

	public IEventResponder createNormalHandlerEventResponder(EventHandler eventHandler){
		NormalHandlerEventResponder eventResponder = new NormalHandlerEventResponder(eventHandler);
		synchronized (eventResondersOfEventHandler) {
			// Creating again for the same handler replaces the previous entry, so only the latest
			// responder can be removed through this manager.
			eventResondersOfEventHandler.put(eventHandler, new WeakReference<IEventResponder>(eventResponder));
		}
		return eventResponder;
	}
	
	public IEventResponder removeNormalHandlerEventResponder(EventHandler eventHandler){
		IEventResponder eventResponder = null;
		synchronized (eventResondersOfEventHandler) {
			if(eventResondersOfEventHandler.containsKey(eventHandler)){
				// get() returns null once the responder has been collected, so the result may be
				// null even though the handler was mapped. The entry is removed either way.
				eventResponder = eventResondersOfEventHandler.get(eventHandler).get();
				eventResondersOfEventHandler.remove(eventHandler);
			}
		}
		return eventResponder;
	}
	
	public <T extends IEvent> IEventResponder createCustomHandlerEventResponder(ICustomEventHandler<T> eventHandler, Class<?> eventClass){
		CustomHandlerEventResponder<T> eventResponder = new CustomHandlerEventResponder<T>(eventHandler, eventClass);
		synchronized (eventResondersOfCustomEventHandler) {
			eventResondersOfCustomEventHandler.put(eventHandler, new WeakReference<IEventResponder>(eventResponder));
		}
		return eventResponder;
	}
	
	public IEventResponder removeCustomHandlerEventResponder(ICustomEventHandler<? extends IEvent> eventHandler){
		IEventResponder eventResponder = null;
		synchronized (eventResondersOfCustomEventHandler) {
			if(eventResondersOfCustomEventHandler.containsKey(eventHandler)){
				eventResponder = eventResondersOfCustomEventHandler.get(eventHandler).get();
				eventResondersOfCustomEventHandler.remove(eventHandler);
			}
		}
		return eventResponder;
	}
	
	/**
	 * Keys use the handler's own equals and hashCode.
	 */
	private final Map<IEventHandler, WeakReference<IEventResponder>> eventResondersOfEventHandler = new HashMap<IEventHandler, WeakReference<IEventResponder>>();
	
	private final Map<ICustomEventHandler<?>, WeakReference<IEventResponder>> eventResondersOfCustomEventHandler = new HashMap<ICustomEventHandler<?>, WeakReference<IEventResponder>>();
}
