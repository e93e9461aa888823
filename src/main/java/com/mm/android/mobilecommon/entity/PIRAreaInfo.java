package com.mm.android.mobilecommon.entity;

import android.util.SparseBooleanArray;

/**
 * Which PIR detection areas are on (by area index) and the detection radius.
 */
public class PIRAreaInfo extends DataInfo {
    private SparseBooleanArray boolArray;
    private int radius;

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
