/*
 * Wraps one private string field and exposes it read-only through getValue.
 */
package com.mm.android.devicemanagermodule.model;

public class ValueHolder {
    private String value;

    public String getValue() {
        return value;
    }
}
