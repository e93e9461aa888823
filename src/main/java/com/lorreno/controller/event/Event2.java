/*
 * Marker type for bus events, combining payload access with a name.
 */
package com.lorreno.controller.event;

public interface Event2 extends Payload, Named {

}
