/*
 * Object pool that hands back a stored item when it has one and otherwise tries to build a fresh
 * instance of the given class by reflection.
 */
package com.lorreno.controller;

import java.util.ArrayList;
import java.util.List;

public class DefaultCachePool<T> implements ObjectPool<T> {
	
	private int maxSize = 1000;
	private final List<T> mItems = new ArrayList();
	private Class<T> type;

	public DefaultCachePool(Class<T> type, int maxSize)
	{
		this.maxSize = maxSize;
		this.type = type;
	}
	
	@Override
	public T acquire() {
		T t = null;
		synchronized (mItems) {
			int count = mItems.size();
			if (count > 0) {
				// Takes from the end of the list, so the most recently stored item is reused
				// first.
				return mItems.remove(count - 1);
			}
		}
		// Runs outside the lock; any reflective failure is swallowed and acquire returns null,
		// which the factories answer by constructing directly.
		try {
			t = this.type.newInstance();
		} catch (Exception ex) {

		}
		return t;
	}

}
