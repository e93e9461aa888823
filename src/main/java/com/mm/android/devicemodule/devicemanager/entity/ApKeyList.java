/*
 * Holds a named, ordered list of ApKey entries, filled through setName and addKey and read back by
 * index. The list starts empty and keeps insertion order, including duplicates and null keys.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.util.ArrayList;
import java.util.List;

public class ApKeyList implements ApKeyGroup {

    private String name;

    private List<ApKey> keys;

    public ApKeyList() {
        keys = new ArrayList<>();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void addKey(ApKey key) {
        if (keys!=null){
            keys.add(key);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ApKey getKey(int index) {
        // Out-of-range indexes, such as -1 or getKeyCount(), return null instead of throwing.
        return keys != null && index >= 0 && index < keys.size() ? keys.get(index) : null;
    }

    @Override
    public int getKeyCount() {
        return keys==null?0:keys.size();
    }
}
