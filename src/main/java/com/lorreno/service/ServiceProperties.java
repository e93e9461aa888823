/*
 * String settings backed by java.util.Properties; a null key or value throws NullPointerException,
 * because Properties is a Hashtable.
 */
package com.lorreno.service;

import java.util.Properties;

public class ServiceProperties {
	
	private Properties values;
	
	public ServiceProperties(){
		this.values = new Properties();
	}
	
	public void setValue(String key,String value){
		this.getValues().put(key, value);
	}
	
	public Properties getValues(){
		if(null == this.values){
			this.values = new Properties();
		}
		
		return this.values;
	}
}
