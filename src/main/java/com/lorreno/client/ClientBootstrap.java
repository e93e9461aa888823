/*
 * Starts the client side in one call: the config's provider creates a module, which receives the
 * same config and is then initialized.
 */
package com.lorreno.client;

public class ClientBootstrap {
	
	private static ClientConfig config;
	
	private static ClientModule module;
	
	public static void init(ClientConfig config){
		
		ClientBootstrap.config = config;
		
		ModuleProvider provider = config.getProvider();
		
		module = provider.createModule();
		
		module.setConfig(ClientBootstrap.config);
		
		module.initialize();
	}
	
}
