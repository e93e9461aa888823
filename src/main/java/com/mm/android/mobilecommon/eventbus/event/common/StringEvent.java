/*
 * Minimal event holding one string in a public field.
 */
package com.mm.android.mobilecommon.eventbus.event.common;

public class StringEvent {
    public String value;

    public StringEvent(String str){
        value = str;
    }

}
