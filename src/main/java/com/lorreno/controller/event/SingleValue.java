/*
 * Mutable holder for one object, taken from a pool by its factory, which constructs one directly
 * when the pool returns null; ActionEvent keeps its payload in one.
 */
package com.lorreno.controller.event;

import com.lorreno.controller.DefaultCachePool;
import com.lorreno.controller.ObjectPool;

public class SingleValue extends PoolItem {
	
	private static final ObjectPool<SingleValue> pool = new DefaultCachePool(SingleValue.class, 50);
	
	private Object value;
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
	
	public static class SingleValueFactory {
		
		public static SingleValue obtain()
		{
			SingleValue value = pool.acquire();
			if (value == null) {
				value = new SingleValue();
			}
			
			return value;
		}
	}

}
