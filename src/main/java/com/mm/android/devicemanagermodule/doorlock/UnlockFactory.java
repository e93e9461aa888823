/*
 * Keeps unlock records in insertion order, keyed by unlock record id, so a record with an id
 * already present replaces the stored value and keeps its original position. Adding, clearing and
 * rebuilding the list all synchronize on one private lock.
 */
package com.mm.android.devicemanagermodule.doorlock;

import com.android.business.doorkey.UnlockRecordInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class UnlockFactory extends LinkedHashMap<Long, UnlockRecordInfo> {
	private static final long serialVersionUID = 1L;

	private final Object lock = new Object();

	private volatile List<UnlockRecordInfo> mList = new ArrayList<UnlockRecordInfo>();
	/**
	 * Copies the map's values into one reused list and returns that list, so every caller shares
	 * it and sees later rebuilds or clears.
	 */
	public List<UnlockRecordInfo> getUnlockRecordInfoList() {
		synchronized (lock) {
			mList.clear();
			Collection<UnlockRecordInfo> iterator = values();
			mList.addAll(iterator);
		}

		return mList;
	}

	private boolean add(UnlockRecordInfo unlockRecordInfo) {
		synchronized (lock) {
			put(unlockRecordInfo.getUnlockRecordId(),unlockRecordInfo);
			return true;
		}
	}

	/**
	 * Each record goes in under its own id, so duplicates within one batch or across batches
	 * collapse to the last one. The method returns true whatever the input.
	 */
	public boolean add(List<UnlockRecordInfo> unlockRecordInfos) {
		for (UnlockRecordInfo unlockRecordInfo : unlockRecordInfos) {
			add(unlockRecordInfo);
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
