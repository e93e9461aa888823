/*
 * Keeps alarm messages in insertion order keyed by message id, each wrapped in an
 * AlarmMessageHolder. Writes and read-state changes go through one private lock.
 * getAlarmMessageList refills a single reused list from the map's values, so every caller of it
 * shares that list.
 */
package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AlarmMessageFactory extends LinkedHashMap<Long, AlarmMessageHolder> {

	private static final long serialVersionUID = 1L;

	private final Object lock = new Object();

	/**
	 * Reused across calls and emptied before each refill, so a list handed out earlier changes
	 * with later refills, deletions and clear().
	 */
	private volatile ArrayList<UniAlarmMessageInfo> mList = new ArrayList<UniAlarmMessageInfo>();

	public ArrayList<UniAlarmMessageInfo> getAlarmMessageList() {
		synchronized (lock) {
			mList.clear();
			for (AlarmMessageHolder mMessageHolder : super.values()) {
				mList.add(mMessageHolder.value);
			}
		}
		return mList;
	}

	public UniAlarmMessageInfo getAlarmMessageInfo(long key)
			throws BusinessException {
		if (!super.containsKey(key)) {
			throw new BusinessException(4003);
		} else {
			return super.get(key).value;
		}
	}

	public UniAlarmMessageInfo getLastAlarmMessageInfo()
			throws BusinessException {
		Set<Long> set = super.keySet();
		// Takes the last key in insertion order, so the map must not be empty.
		return getAlarmMessageInfo((Long) set.toArray()[set.size() - 1]);
	}

	public boolean add(UniAlarmMessageInfo message) {
		AlarmMessageHolder temp = new AlarmMessageHolder();
		temp.value = message;
		synchronized (lock) {
			// A repeated id replaces the stored holder, and LinkedHashMap keeps that key in its
			// first insertion position.
			super.put(message.getId(), temp);
		}
		return true;
	}

	public boolean add(List<UniAlarmMessageInfo> messages) {
		for (UniAlarmMessageInfo alarmmessage : messages) {
			add(alarmmessage);
		}
		return true;
	}

	private void del(long key) {
		synchronized (lock) {
			super.remove(key);
		}
	}

	public boolean del(List<Long> keys) {
		for (Long key : keys) {
			del(key);
		}
		// Refills mList so it no longer holds the removed messages.
		getAlarmMessageList();

		return true;
	}

	public boolean mark(long key) {
		synchronized (lock) {
			AlarmMessageHolder temp = super.get(key);
			if (temp == null) {
				return false;
			}
			temp.value.setReadType(UniMessageInfo.ReadType.Readed);
			return true;
		}
	}

	/**
	 * Ids that are not present are skipped, and the result is true either way.
	 */
	public boolean mark(List<Long> keys) {
		for (Long key : keys) {
			mark(key);
		}
		return true;
	}

	public boolean markAll() {
		synchronized (lock) {
			Collection<AlarmMessageHolder> coll = super.values();
			for (AlarmMessageHolder mMessageHolder : coll) {
				UniAlarmMessageInfo message = mMessageHolder.value;
				message.setReadType(UniMessageInfo.ReadType.Readed);
			}
		}
		return true;
	}

	@Override
	public void clear() {
		synchronized (lock) {
			super.clear();
			mList.clear();
		}

	}
}
