/*
 * Supplies the EventBus2 instance; EventManager.init calls getBus once and keeps the result.
 */
package com.lorreno.controller;

public interface BusProvider {
	EventBus2 getBus();
}
