/*
 * Hands out reusable objects with acquire and takes them back with release.
 */
package com.mm.android.mobilecommon.eventbus.event;

public interface Pool<T> {

   T acquire();

   void release(T obj);
}
