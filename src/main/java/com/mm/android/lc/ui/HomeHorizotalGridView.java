package com.mm.android.lc.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

public class HomeHorizotalGridView extends GridView {
    public HomeHorizotalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeHorizotalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Passes a focus change on only when it took effect: the focused flag is already updated
        // when this runs, so it then equals gainFocus.
        if (hasFocus() == gainFocus) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }
}
