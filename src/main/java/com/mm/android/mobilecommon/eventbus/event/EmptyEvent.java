/*
 * Defines an event type with no data, so only its class carries meaning.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class EmptyEvent {

    public EmptyEvent() {
    }
}
