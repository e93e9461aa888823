/*
 * Holds an id, two ints, an object and a Bundle of keyed values, reusing instances through one
 * static pool that all events share. obtain takes an instance and sets only its id. recycle resets
 * every field before handing the instance back, so an obtained event starts with zeros, null and
 * an empty bundle.
 */
package com.mm.android.eventengine.event;

import android.os.Bundle;

import com.mm.android.eventengine.pool.DefaultCachePool;
import com.mm.android.eventengine.pool.ICachePool;

import java.io.Serializable;

/**
 * The common event: an id (a resource id in the callers), two ints, an object and keyed values.
 * Taken from a pool by obtain and handed back by recycle once every responder has seen it.
 */
public class Event implements IEvent {

	private static final ICachePool<Event> eventPool = new DefaultCachePool<Event>(Event.class, 100);

	private int eventId;
	private int arg1;
	private int arg2;
	private Object object;
	/**
	 * Created once per instance; recycle clears it but never replaces it.
	 */
	private final Bundle data = new Bundle();

	public Event() {
	}

	public static Event obtain(int eventId) {
		Event event = eventPool.obtain();
		event.eventId = eventId;
		return event;
	}

	public void recycle() {
		eventId = 0;
		arg1 = 0;
		arg2 = 0;
		object = null;
		data.clear();
		// After this the instance may go to another obtain caller, so whoever recycled it must
		// stop using it.
		eventPool.recycle(this);
	}

	public int getEventId() {
		return eventId;
	}

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public void putString(String key, String value) {
		data.putString(key, value);
	}

	public String getString(String key) {
		return data.getString(key);
	}

	public void putInt(String key, int value) {
		data.putInt(key, value);
	}

	/**
	 * A missing key reads as 0, the same as a stored 0; containsKey tells the two apart.
	 */
	public int getInt(String key) {
		return data.getInt(key);
	}

	public void putBoolean(String key, boolean value) {
		data.putBoolean(key, value);
	}

	public boolean getBoolean(String key) {
		return data.getBoolean(key);
	}

	public void putSerializable(String key, Serializable value) {
		data.putSerializable(key, value);
	}

	public Serializable getSerializable(String key) {
		return data.getSerializable(key);
	}
}
