/*
 * Carries an Android View with an optional tag object. Only the view has a getter; the tag is a
 * public field.
 */
package com.mm.android.mobilecommon.eventbus.event;

import android.view.View;

public class ViewEvent {
    private View view;
    public Object tag;

    /**
     * This constructor leaves the tag null.
     */
    public ViewEvent(View view) {
        this.view = view;
    }

    public ViewEvent(View view, Object tag) {
        this.tag = tag;
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
