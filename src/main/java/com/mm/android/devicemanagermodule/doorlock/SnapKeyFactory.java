/*
 * Keeps snap key records in insertion order, keyed by record id, so adding a record whose id is
 * already present replaces its value without moving its position. Adding, clearing and rebuilding
 * the list all lock the same object.
 */
package com.mm.android.devicemanagermodule.doorlock;

import com.android.business.doorkey.SnapKeyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class SnapKeyFactory extends LinkedHashMap<Long, SnapKeyInfo> {
	private static final long serialVersionUID = 1L;

	private final Object lock = new Object();

	private volatile List<SnapKeyInfo> mList = new ArrayList<SnapKeyInfo>();
	/**
	 * Rebuilds from the map's current values on each call and hands back the same list instance
	 * every time, so an earlier result changes on the next call or on clear.
	 */
	public List<SnapKeyInfo> getSnapKeyInfoList() {
		synchronized (lock) {
			mList.clear();
			Collection<SnapKeyInfo> iterator = values();
			mList.addAll(iterator);
		}

		return mList;
	}

	private boolean add(SnapKeyInfo snapKeyInfo) {
		synchronized (lock) {
			put(snapKeyInfo.getSnapKeyRecordId(),snapKeyInfo);
			return true;
		}
	}

	/**
	 * Adds each record in list order under its record id. A later duplicate id overwrites an
	 * earlier one, and the method always returns true.
	 */
	public boolean add(List<SnapKeyInfo> snapKeyInfos) {
		for (SnapKeyInfo snapKeyInfo : snapKeyInfos) {
			add(snapKeyInfo);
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
