/*
 * Reusable builder for ActionEvent: values gathered by its setters are copied onto a pooled event
 * in build, then cleared so the next build starts empty.
 */
package com.lorreno.controller.event;

import android.text.TextUtils;

import java.util.HashSet;

public class EventBuilder {
	private String name;
	private String action;
	private ParamArray args;
	private HashSet<String> categories;
	private SingleValue payload;
	private IntValue intValue;
	private long timestamp = 0;
	private int priority = 0;
	
	public EventBuilder setName(String eventName)
	{
		this.name = eventName;
		return this;
	}
	
	private ParamArray getArgs()
	{
		if (args == null) {
			args = ParamArray.ParamArrayFactory.obtain();
		}
		
		return args;
	}
	
	public EventBuilder withArgs(Object... args)
	{
		// The argument holder is obtained lazily from the ParamArray pool and keeps at most ten
		// values.
		getArgs().setValues(args);
		return this;
	}
	
	
	/**
	 * 构造 ActionEvent
	 * 
	 * @return ActionEvent
	 */
	public Event2 build()
	{
		ActionEvent event = ActionEvent.ActionEventFactory.obtain();
		// The fixed category is added before applyTo, so a setCategories call there would replace
		// it.
		event.addCategory("dahua.action.category.VIEW_ACTION");
		applyTo(event);
		reset();
		return event;
	}
	
	private void applyTo(ActionEvent event){
		// Zero, null or empty fields are skipped, leaving whatever the obtained event already
		// holds.
		if (timestamp != 0) {
			event.setTimestamp(timestamp);
		}
		
		if (priority != 0) {
			event.setPriority(priority);
		}
		
		if (args != null) {
			event.setArgs(args);
		}
		
		if (categories != null) {
			event.setCategories(categories);
		}
		
		if (payload != null) {
			event.setPayload(payload);
		}
		
		if (intValue != null) {
			event.setIntValue(intValue);
		}
		
		if (!TextUtils.isEmpty(action)) {
			event.setAction(action);
		}
		
		if (!TextUtils.isEmpty(name)) {
			event.setName(name);
		}
	}
	
	private void reset()
	{
		timestamp = 0;
		priority = 0;
		// Dropping args gives the built event sole use of the ParamArray, so the next withArgs
		// obtains a new one.
		args = null;
		categories = null;
		payload = null;
		intValue = null;
		action = "";
		name = "";
	}

}
