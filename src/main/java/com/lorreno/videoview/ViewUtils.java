package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

class ViewUtils {
    /**
     * Whether the two views' current bounds in their parent intersect.
     */
    static boolean isOverlapping(View first, View second) {
        Rect a = new Rect(first.getLeft(), first.getTop(), first.getRight(), first.getBottom());
        Rect b = new Rect(second.getLeft(), second.getTop(), second.getRight(), second.getBottom());
        return Rect.intersects(a, b);
    }
}
