package com.mm.android.devicemodule.devicemanager.entity;

/**
 * A titled group of AP door lock keys of one type, as the expandable key list shows it.
 */
public interface ApKeyGroup {

    void setName(String name);

    void addKey(ApKey key);

    String getName();

    ApKey getKey(int index);

    int getKeyCount();
}
