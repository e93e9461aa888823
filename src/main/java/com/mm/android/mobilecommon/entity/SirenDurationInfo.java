/*
 * Pairs a TreeMap of integer keys to integer values, iterated in ascending key order, with a
 * separate int index; nothing here ties the index to a key in the map, and toString prints both.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class SirenDurationInfo extends DataInfo{

    public TreeMap<Integer, Integer> getSirenDurationMap() {
        return mSirenDurationMap;
    }

    public void setSirenDurationMap(TreeMap<Integer, Integer> mSirenDurationMap) {
        this.mSirenDurationMap = mSirenDurationMap;
    }

    private TreeMap<Integer, Integer> mSirenDurationMap;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "SirenDurationInfo{" +
                "index=" + index +
                ", mSirenDurationMap=" + mSirenDurationMap +
                '}';
    }
}
