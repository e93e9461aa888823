/*
 * The module a ServiceProvider returns; initialize does nothing here.
 */
package com.lorreno.service;

public class ServiceModule extends ServiceBase {
	
	public ServiceModule(){
		super();
	}
	
	public void initialize(){
		
	}
	
}
