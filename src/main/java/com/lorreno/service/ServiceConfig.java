/*
 * Collects a service provider and optional key-value properties for ServiceBootstrap. The
 * properties object is created on the first setProperty, so getProperties returns null until then.
 */
package com.lorreno.service;

public class ServiceConfig {
	
	private ServiceProvider provider;
	
	private ServiceProperties properties;
	
	public void setProvider(ServiceProvider provider){
		this.provider = provider;
	}
	
	public ServiceProperties getProperties(){
		return this.properties;
	}
	
	public ServiceProvider getProvider(){
		return this.provider;
	}
	
	public void setProperty(String key,String value){
		// A repeated key overwrites the earlier value.
		this.ensureProperties().setValue(key,value);
	}
	
	private ServiceProperties ensureProperties(){
		if(null == this.properties){
			this.properties = new ServiceProperties();
		}
		
		return this.properties;
	}

}
