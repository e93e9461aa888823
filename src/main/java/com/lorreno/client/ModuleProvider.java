package com.lorreno.client;

public interface ModuleProvider {
	/**
	 * Called once per ClientBootstrap.init. The result must not be null, because init calls
	 * methods on it straight away.
	 */
	ClientModule createModule(); 
}
