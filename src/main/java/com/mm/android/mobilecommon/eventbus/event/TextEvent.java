/*
 * Carries one string in a public field, which may be null.
 */
package com.mm.android.mobilecommon.eventbus.event;

public class TextEvent {

    public String text = null;

    public TextEvent(String text) {
        this.text = text;
    }
}
