/*
 * The module a ModuleProvider returns; its constructor and initialize do nothing here.
 */
package com.lorreno.client;

public class ClientModule extends ComponentBase{
	
	public ClientModule(){
		
	}
	
	public void initialize(){
		
	}
}
