/*
 * Concrete event produced by EventBuilder, holding a name, action, categories, positional
 * arguments in a ParamArray, a payload and an error code. The payload and error code live in
 * pooled holder objects created lazily on first access. The event itself comes from a pool, with
 * direct construction as the fallback.
 */
package com.lorreno.controller.event;

import com.lorreno.controller.DefaultCachePool;
import com.lorreno.controller.ObjectPool;

import java.util.HashSet;

/**
 * 
 * 事件
 *
 */
class ActionEvent extends EventBase {
	
	private static final ObjectPool<ActionEvent> pool = new DefaultCachePool(ActionEvent.class, 50);
	
	private String action;
	
	private long timestamp;
	
	private ParamArray args;
	
	private HashSet<String> categories;
	
	private SingleValue payload;
	
	private IntValue intValue;
	
	private String name;
	
	private int priority;
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void addCategory(String category) {
		if (categories == null) {
			categories = new HashSet<String>();
		}
		
		// Categories are interned before storage and the set ignores repeats; a null category
		// throws on intern.
		categories.add(category.intern());
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	void setArgs(ParamArray args)
	{
		this.args = args;
	}
	
	void setIntValue(IntValue value)
	{
		this.intValue = value;
	}
	
	void setCategories(HashSet<String> categories)
	{
		// Replaces the whole set, including any category added earlier with addCategory.
		this.categories = categories;
	}
	
	private SingleValue ensurePayload() {
		if (payload == null) {
			payload = SingleValue.SingleValueFactory.obtain();
		}
		return payload;
	}
	
	private IntValue ensureIntValue() {
		if (intValue == null) {
			intValue = IntValue.IntValueFactory.obtain();
		}
		return intValue;
	}
	
	@Override
	public Object getObject(int index) {
		// Without arguments, each typed getter returns a default: null, an empty string, 0 or
		// false.
		return args == null ? null : args.getValue(index);
	}

	@Override
	public String getString(int index) {
		return args == null ? "" : args.getString(index);
	}

	@Override
	public int getInt(int index) {
		return args == null ? 0 : args.getInt(index);
	}

	@Override
	public boolean getBoolean(int index) {
		return args == null ? false : args.getBoolean(index);
	}

	@Override
	public void setPayload(Object object) {
		ensurePayload().setValue(object);
	}

	@Override
	public Object getPayload() {
		// Reading also creates the holder, so an unset payload reads as null.
		return ensurePayload().getValue();
	}

	@Override
	public void setErrorCode(int counter)
	{
		ensureIntValue().setValue(counter);
	}

	@Override
	public int getErrorCode() {
		// Reading also creates the error code holder, so after getErrorCode, hasError reports true
		// with a value of 0.
		return ensureIntValue().getValue();
	}
	
	@Override
	public boolean hasError() {
		
		// True once an error code holder exists, whether it came from setErrorCode, getErrorCode or the
		// builder.
		return intValue == null ? false : true;
	}
	
	public static class ActionEventFactory {
		
		public static ActionEvent obtain() {
			
			 ActionEvent event = pool.acquire();
			 // acquire yields null when the pool is empty and reflection fails, so a plain
			 // instance is built instead.
			 if (event == null) {
				 event = new ActionEvent();
			 }
			 
			 return event;
		}
	}


}
