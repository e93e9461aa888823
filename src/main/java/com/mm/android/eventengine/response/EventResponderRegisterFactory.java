/*
 * Exposes the package-private register only through its interface, returning a new, empty instance
 * on each call.
 */
package com.mm.android.eventengine.response;

public class EventResponderRegisterFactory {
    public static IEventResponderRegister createEventResponderRegister() {
        return new EventResponderRegister();
    }
}
