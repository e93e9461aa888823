/*
 * Pairs a piece of text with an on/off flag; they stay null and false until their setters run.
 */
package com.android.business.entity;

public class TextToggleInfo {
    private String text;
    private boolean enabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
