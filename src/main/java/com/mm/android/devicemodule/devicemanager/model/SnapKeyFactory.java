/*
 * Keeps snap keys keyed by record id in first-insertion order, so a key already present is
 * replaced in place, not duplicated. The keys are exposed through one reusable list.
 */
package com.mm.android.devicemodule.devicemanager.model;

import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SnapKeyFactory extends LinkedHashMap<Long, ApSnapKeyInfo>{
    private static final long serialVersionUID = 1L;

    private final Object lock = new Object();
    private volatile List<ApSnapKeyInfo> mList = new ArrayList<ApSnapKeyInfo>();

    /**
     * Clears and refills the same mList on each call and returns it, so any earlier returned
     * reference changes too.
     */
    public List<ApSnapKeyInfo> getSnapKeyInfoList() {
        synchronized (lock) {
            mList.clear();
            Collection<ApSnapKeyInfo> values = this.values();
            mList.addAll(values);
            return mList;
        }
    }


    private boolean add(ApSnapKeyInfo value) {
        synchronized (lock) {
            put(value.getSnapKeyRecordId(), value);
            return true;
        }
    }


    /**
     * The lock is taken per element, not for the whole list. A null list throws
     * NullPointerException.
     */
    public boolean add(List<ApSnapKeyInfo> infoList) {
        Iterator<ApSnapKeyInfo> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            ApSnapKeyInfo recordInfo = iterator.next();
            add(recordInfo);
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
