/*
 * Holds the BusProvider that EventManager.init reads to obtain its shared bus.
 */
package com.lorreno.controller;

public class BusConfig {

	private BusProvider bus;

	public BusProvider getBus() {
		return bus;
	}

	public void setBus(BusProvider bus) {
		this.bus = bus;
	}

}
