/*
 * Exposes the package-private poster only through its interface, returning a new, independent
 * instance on each call.
 */
package com.mm.android.eventengine.post;

public class EventActivatorPosterFactory {
    public static IEventActivatorPoster createEventActivatorPoster() {
        return new EventActivatorPoster();
    }
}
