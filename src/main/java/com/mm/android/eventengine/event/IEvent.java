/*
 * Marker type for dispatchable events; it declares no methods.
 */
package com.mm.android.eventengine.event;

public interface IEvent {

}
