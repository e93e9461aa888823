/*
 * Recycles objects of one class through a thread-safe list capped at maxSize. acquire takes the
 * most recently released object, or creates a new one by reflection when the list is empty.
 * release adds an object back unless the cap is reached.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> implements Pool<T> {
   private Class<T> type;
   private int maxSize = 1000;
   private final List<T> pool = new ArrayList<T>();

   public ObjectPool(Class<T> type, int maxSize) {
      this.maxSize = maxSize;
      this.type = type;
   }

   @Override
   public T acquire() {
      T object = null;

      synchronized (pool) {
         int size = pool.size();
         // Removing the last element avoids shifting the list; with size 3, index 2 is taken.
         if (size > 0) {
            return pool.remove(size - 1);
         }
      }

      try {
         // Needs an accessible no-argument constructor; on any failure, the exception is swallowed
         // and null is returned.
         object = type.newInstance();
      } catch (Exception ignored) {
      }

      return object;
   }

   @Override
   public void release(T obj) {
      synchronized (pool) {
         // Once the list holds maxSize objects, further released objects are dropped, not stored.
         if (pool.size() < maxSize) {
            pool.add(obj);
         }
      }
   }
}
