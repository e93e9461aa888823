/*
 * Keeps one engine per name in a static map, each with its own responder register, activator pool
 * and poster. register wraps a handler in a responder through HandlerEventResponderManager and
 * adds it to the register. unregister looks that responder up again, so the same handler object
 * must be passed. post fills a pooled activator with the register, a new description, the event
 * and the main-thread mode, and hands it to the poster.
 */
package com.mm.android.eventengine;

import com.mm.android.eventengine.activator.DefaultEventActivatorPool;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.activator.IEventActivatorPool;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.eventengine.handler.HandlerEventResponderManager;
import com.mm.android.eventengine.handler.NormalHandlerEventDescriptionCreator;
import com.mm.android.eventengine.post.EventActivatorPosterFactory;
import com.mm.android.eventengine.post.IEventActivatorPoster;
import com.mm.android.eventengine.response.EventResponderRegisterFactory;
import com.mm.android.eventengine.response.IEventResponder;
import com.mm.android.eventengine.response.IEventResponderRegister;

import java.util.HashMap;
import java.util.Map;

/**
 * A named channel of events: getEventEngine gives every caller of one name the same engine. A
 * registered EventHandler gets each Event posted to that engine on the main thread, through its
 * handleEventOnUiThread.
 */
public class EventEngine {

	/**
	 * Nothing here removes entries, so a name keeps its engine for as long as this class is
	 * loaded.
	 */
	private static final Map<String, EventEngine> eventEngines = new HashMap<String, EventEngine>();

	private final IEventResponderRegister eventResponderRegister = EventResponderRegisterFactory.createEventResponderRegister();
	private final IEventActivatorPoster eventActivatorPoster = EventActivatorPosterFactory.createEventActivatorPoster();
	private final IEventActivatorPool eventActivatorPool = new DefaultEventActivatorPool();
	private final HandlerEventResponderManager handlerEventResponderManager = new HandlerEventResponderManager();
	private final NormalHandlerEventDescriptionCreator normalEventDescriptionCreator = new NormalHandlerEventDescriptionCreator();

	private EventEngine() {
	}

	public static EventEngine getEventEngine(String name) {
		// Lookup and insert run under one lock, so two threads asking for a new name at once still
		// share one engine.
		synchronized (eventEngines) {
			EventEngine eventEngine = eventEngines.get(name);
			if (eventEngine == null) {
				eventEngine = new EventEngine();
				eventEngines.put(name, eventEngine);
			}
			return eventEngine;
		}
	}

	public void register(EventHandler eventHandler) {
		try {
			eventResponderRegister.register(handlerEventResponderManager.createNormalHandlerEventResponder(eventHandler));
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

	public void unregister(EventHandler eventHandler) {
		IEventResponder eventResponder = handlerEventResponderManager.removeNormalHandlerEventResponder(eventHandler);
		// A handler that was never registered, or was already unregistered, has no responder and
		// is ignored.
		if (eventResponder == null) {
			return;
		}
		try {
			eventResponderRegister.unregister(eventResponder);
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the event to every handler registered now, on the main thread; the event goes back to
	 * its pool after that.
	 */
	public void post(Event event) {
		IEventActivator eventActivator = eventActivatorPool.obtain();
		// The activator carries the pool it came from and the register whose responders are to
		// receive the event.
		eventActivator.setEventActivatorPool(eventActivatorPool);
		eventActivator.setEventResponderRegister(eventResponderRegister);
		eventActivator.setEventDescription(normalEventDescriptionCreator.creatEventDescription());
		eventActivator.setEvent(event);
		eventActivator.setTheadMode(ThreadMode.MainThread);
		eventActivatorPoster.post(eventActivator, ThreadMode.MainThread);
	}
}
