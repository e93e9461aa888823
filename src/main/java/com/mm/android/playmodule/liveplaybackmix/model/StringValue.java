/*
 * Wrapper for one string; the constructor replaces the empty default, even with null.
 */
package com.mm.android.playmodule.liveplaybackmix.model;

public class StringValue {

    private String value = "";

    public StringValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

}
