package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

/**
 * A setting that is chosen from a list: the chosen index and the choices (index to name).
 */
public class ResponseMapInfo extends DataInfo {
    private int index;
    private TreeMap<Integer, String> responseMap;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TreeMap<Integer, String> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(TreeMap<Integer, String> responseMap) {
        this.responseMap = responseMap;
    }
}
