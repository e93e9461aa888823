/*
 * Holds a list of strings by reference; the no-argument constructor leaves the list null.
 */
package com.mm.android.mobilecommon.eventbus.event;

import java.util.List;

public class StringListEvent {

    private List<String> strings;

    public StringListEvent(List<String> strings) {
        this.strings = strings;
    }

    public StringListEvent() {
    }
}
