/*
 * Holds one guide step: the hint text, the preference key used to remember it was shown, and the
 * target view, which is set separately after construction.
 */
package com.mm.android.devicemodule.devicemanager.views.guideview;

import android.view.View;

public class GuidanceItem {
    String hint;
    String key;
    View view;

    public GuidanceItem(String hint, String key) {
        this.hint = hint;
        this.key = key;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getHint() {
        return hint;
    }

    public String getKey() {
        return key;
    }
}
