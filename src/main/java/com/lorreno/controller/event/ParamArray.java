/*
 * Pooled fixed-size store for up to ten positional event arguments, read back with typed getters.
 */
package com.lorreno.controller.event;

import com.lorreno.controller.DefaultCachePool;
import com.lorreno.controller.ObjectPool;

import java.util.Arrays;

public class ParamArray extends PoolItem {
	
	private static final ObjectPool<ParamArray> pool = new DefaultCachePool(ParamArray.class, 50);
	
	private Object[] values;
	
	public void setValues(Object... values)
	{
		if (this.values == null) {
			// Allocated once with ten slots and reused on every later call.
			this.values  = new Object[10];
		}
		
		// The array is reused, so it is cleared before the new values are copied in.
		Arrays.fill(this.values, null);
		// Copies at most ten values: given twelve, the values at indices 10 and 11 are dropped.
		for (int i = 0; i < values.length; i++) {
			if (i >= 10) {
				break;
			}
			
			this.values[i] = values[i];
		}
	}
	
	public Object getValue(int index) {
		// In each getter, an index below 0 or at 10 and above reads as null, 0 or false.
		return (values == null || index < 0 || index >= 10) ? null : values[index];
	}
	
	public String getString(int index) {
		return values == null || index < 0 || index >= 10 ? null : (String)values[index];
	}
	
	public int getInt(int index) {
		// The slot must hold an Integer; a null slot makes the unboxing throw
		// NullPointerException, and any other type throws ClassCastException.
		return values == null || index < 0 || index >= 10 ? 0 : (Integer)values[index];
	}
	
	public boolean getBoolean(int index) {
		return values == null || index < 0 || index >= 10 ? false : (Boolean)values[index];
	}
	
	public static class ParamArrayFactory {
		
		public static ParamArray obtain() {
			ParamArray item = pool.acquire();
			return item;
		}
	}
}
