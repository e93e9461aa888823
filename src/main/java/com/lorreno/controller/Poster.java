/*
 * Accepts an event for delivery; EventHost and its subclasses implement it.
 */
package com.lorreno.controller;

import com.lorreno.controller.event.Event2;

public interface Poster {
	void post(Event2 object);
}
