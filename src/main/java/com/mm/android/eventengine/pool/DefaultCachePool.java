/*
 * A size-capped, thread-safe free list of reusable objects. obtain() hands back the most recently
 * recycled instance, or builds a new one through the class's no-argument constructor when the list
 * is empty. recycle() returns an instance for later reuse but drops it once the list already holds
 * maxPoolSize entries.
 */
package com.mm.android.eventengine.pool;

import java.util.ArrayList;
import java.util.List;

public class DefaultCachePool<T> implements ICachePool<T> {
    private int maxPoolSize = 1000;
    private final static int DEFAULT_MAX_POOL_SIZE = 1000;
    private final List<T> cachePool = new ArrayList<T>();
    private Class<T> cls;

    public DefaultCachePool(Class<T> cls, int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        this.cls = cls;
    }

    @Override
    public T obtain() {
        synchronized (cachePool) {
            int size = cachePool.size();
            // Takes from the tail, so the pool works last in, first out, and removing the last
            // element of the ArrayList shifts nothing.
            if (size > 0) {
                T object = cachePool.remove(size - 1);
                return object;
            }
        }
        T object = null;
        try {
            // Runs outside the lock, so slow construction does not block other callers; if the
            // constructor throws, the exception is swallowed and null is returned.
            object = cls.newInstance();
        } catch (Exception e) {

        }
        return object;
    }

    public void recycle(T object) {
        synchronized (cachePool) {
            // With maxPoolSize 1000, the 1001st recycled object is not stored and is left to the
            // garbage collector.
            if (cachePool.size() < maxPoolSize) {
                cachePool.add(object);
            }
        }
    }
}
