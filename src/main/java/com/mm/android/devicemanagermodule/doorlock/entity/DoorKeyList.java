/*
 * Named collection of DoorKey entries, filled one key at a time and read back by position.
 */
package com.mm.android.devicemanagermodule.doorlock.entity;

public interface DoorKeyList {
    void setName(String name);

    void addKey(DoorKey key);

    String getName();

    DoorKey getKey(int index);

    int getKeyCount();
}
