/*
 * Holds a rectangle with an enabled flag and an index; all fields are public and mutable.
 */
package com.mm.android.lc.mediaplay.ui;

import com.mm.android.lc.mediaplay.entity.CustomRectF;

class RectInfo {
    public boolean enabled = false;
    public CustomRectF rect;
    public int index;

    public RectInfo(CustomRectF rect, boolean enabled, int index) {
        this.rect = rect;
        this.enabled = enabled;
        this.index = index;
    }
}
