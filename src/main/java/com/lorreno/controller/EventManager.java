/*
 * Static entry point to one shared bus; init must run first, since every other method uses the bus
 * and registry it sets. Registering a controller maps its path in the registry and adds its
 * getController() result as a bus child so posted events can reach it; unregister undoes both
 * steps.
 */
package com.lorreno.controller;

import com.lorreno.controller.event.Event2;
import com.lorreno.controller.support.BaseController;
import com.lorreno.controller.support.ControllerRegistry;

public class EventManager {
	private static BusConfig config;
	
	private static EventBus2 bus;
	
	private static ControllerRegistry registry;
	
	public static void init(BusConfig config) {
		EventManager.config = config;
		bus = EventManager.config.getBus().getBus();
		bus.initialize();
		// A new registry is created on every init, so calling init again discards earlier
		// registrations.
		registry = new ControllerRegistry();
	}
	
	public static void post(Event2 object) {
		bus.post(object);
	}
	
	public static void register(String path, BaseController controller)
	{
		registry.register(path, controller);
		bus.addChild(controller.getController());
	}
	
	public static void addListener(ForwardingListener listener) {
		bus.addChild(listener);
	}
	
	public static void removeListener(ForwardingListener listener) {
		bus.removeChild(listener);
	}
	
	public static void unregister(String path, BaseController controller)
	{
		registry.unregister(path);
		bus.removeChild(controller.getController());
	}
	
	public static BaseController lookup(String path)
	{
		return registry.getController(path);
	}
	
}
