/*
 * Base for service modules. The constructor creates empty class and object registries, and
 * ServiceBootstrap supplies properties only when its config has any.
 */
package com.lorreno.service;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceBase {
	
	private ServiceProperties properties;
	
	private Map<String,Class<?>> classRegistry;
	
	private Map<String,Object> objectRegistry;
	
	public ServiceBase(){
		this.initMaps();
	}
	
	private void initMaps(){
		this.classRegistry = new HashMap<String,Class<?>>();
		this.objectRegistry = new HashMap<String,Object>(); 
	}
	
	public void setProperties(ServiceProperties properties){
		this.properties = properties;
	}
}
