/*
 * Pairs a TreeMap of integer keys to strings with an int index, so the map's entries iterate and
 * print in ascending key order. The index is stored on its own, and nothing here checks it against
 * the map's keys.
 */
package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

public class CommonSelectInfo  extends DataInfo {

    public TreeMap<Integer, String> getSourceInfoMap() {
        return mSourceInfoMap;
    }

    public void setSourceInfoMap(TreeMap<Integer, String> mSourceInfoMap) {
        this.mSourceInfoMap = mSourceInfoMap;
    }

    private TreeMap<Integer, String> mSourceInfoMap;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    @Override
    public String toString() {
        return "CommonSelectInfo{" +
                "index=" + index +
                ", mSourceInfoMap=" + mSourceInfoMap +
                '}';
    }
}
