/*
 * Keeps a list name and an ArrayList of keys in insertion order; lookups answer out-of-range
 * positions with null rather than an exception.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

import java.util.ArrayList;
import java.util.List;

public class DoorKeyListImpl implements DoorKeyList {
    private String name;
    private List<DoorKey> keys = new ArrayList<>();

    public DoorKeyListImpl() {
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void addKey(DoorKey key) {
        if (keys != null) {
            keys.add(key);
        }
    }

    @Override
    public String getName() {
        // Null until setName has been called.
        return name;
    }

    @Override
    public DoorKey getKey(int index) {
        // An index outside 0..size-1, such as -1 or 3 on a three-key list, yields null.
        return keys != null && index >= 0 && index < keys.size() ? keys.get(index) : null;
    }

    @Override
    public int getKeyCount() {
        return keys != null ? keys.size() : 0;
    }
}
