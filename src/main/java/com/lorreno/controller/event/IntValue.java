/*
 * Mutable int holder taken from a pool by its factory, which constructs one directly when the pool
 * returns null; ActionEvent keeps its error code in one.
 */
package com.lorreno.controller.event;

import com.lorreno.controller.DefaultCachePool;
import com.lorreno.controller.ObjectPool;

public class IntValue {
	
	private static final ObjectPool<IntValue> pool = new DefaultCachePool(IntValue.class, 50);
	
	private int value;
	
	public void setValue(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static class IntValueFactory {
		
		public static IntValue obtain()
		{
			IntValue intValue = pool.acquire();
			if (intValue == null) {
				intValue = new IntValue();
			}
			
			return intValue;
		}
	}

}
