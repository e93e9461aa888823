/*
 * Contract for a pool that hands out instances with obtain() and takes them back with recycle().
 */
package com.mm.android.eventengine.pool;

public interface ICachePool<T> {
    T obtain();

    void recycle(T object);
}
