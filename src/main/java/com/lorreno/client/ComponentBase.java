/*
 * Base for client modules, keeping the config that ClientBootstrap passes in before it calls
 * initialize.
 */
package com.lorreno.client;

import java.util.HashMap;
import java.util.Map;

public abstract class ComponentBase {
	
	private ClientConfig config;
	
	private Map<String, Class<?>> classRegistry = new HashMap<String, Class<?>>();
	
	public void setConfig(ClientConfig config) {
		this.config = config;
	}
}
