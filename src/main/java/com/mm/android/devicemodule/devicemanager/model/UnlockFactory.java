/*
 * Stores unlock records by record id in a LinkedHashMap that keeps first-insertion order. A
 * repeated id overwrites the value but keeps the record's original position.
 */
package com.mm.android.devicemodule.devicemanager.model;

import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class UnlockFactory extends LinkedHashMap<Long, ApUnlockRecordInfo>{
    private static final long serialVersionUID = 1L;

    private final Object lock = new Object();
    private volatile List<ApUnlockRecordInfo> mList = new ArrayList<ApUnlockRecordInfo>();

    /**
     * Each call rebuilds mList from the map values and returns that one shared instance.
     */
    public List<ApUnlockRecordInfo> getUnlockRecordInfoList() {
        synchronized (lock) {
            mList.clear();
            Collection<ApUnlockRecordInfo> values = this.values();
            mList.addAll(values);
            return mList;
        }
    }


    private boolean add(ApUnlockRecordInfo value) {
        synchronized (lock) {
            put(value.getUnlockRecordId(), value);
            return true;
        }
    }


    /**
     * Adds every record in order; when ids repeat, only the last record added is kept. A null list
     * throws NullPointerException.
     */
    public boolean add(List<ApUnlockRecordInfo> infoList) {
        Iterator<ApUnlockRecordInfo> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            ApUnlockRecordInfo recordInfo = iterator.next();
            add(recordInfo);
        }
        return true;
    }


    @Override
    public void clear() {
        // Holds the lock so no reader copies the map while both stores are being emptied.
        synchronized (lock) {
            super.clear();
            mList.clear();
        }
    }
}
