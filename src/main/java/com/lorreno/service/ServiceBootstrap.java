/*
 * Starts the service side: the configured provider creates the module, any properties are passed
 * on, and initialize runs last.
 */
package com.lorreno.service;

public class ServiceBootstrap {

	private static ServiceConfig config;
	
	private static ServiceModule module;
	
	public static void init(ServiceConfig config){
		
		ServiceBootstrap.config = config;
		
		// A config without a provider makes createService throw NullPointerException.
		ServiceProvider provider = config.getProvider();
		
		module = provider.createService();
		
		// Properties stay null until ServiceConfig.setProperty is called, so without that call the
		// module keeps none.
		if(null != config.getProperties()){
			module.setProperties(config.getProperties());
		}
		
		module.initialize();
	}
	
}
