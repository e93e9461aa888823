/*
 * Immutable wrapper holding one int fixed at construction.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class IntValue {

    private final int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
