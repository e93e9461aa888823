/*
 * Holds what ClientBootstrap.init reads: the provider that builds the module, with an Android
 * Context stored alongside it.
 */
package com.lorreno.client;

import android.content.Context;

public class ClientConfig {
	
	private ModuleProvider provider;
	
	private Context context;

	public void setProvider(ModuleProvider provider) {
		this.provider = provider;
	}
	
	public ModuleProvider getProvider(){
		return this.provider;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
