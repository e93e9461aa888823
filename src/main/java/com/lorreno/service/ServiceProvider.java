/*
 * Factory that ServiceBootstrap.init calls once to obtain the service module.
 */
package com.lorreno.service;

public interface ServiceProvider {
	ServiceModule createService();
}
