/*
 * Draws a one-pixel divider in a given color under each visible RecyclerView child except the last
 * one, spanning the list width inside its horizontal padding. It also reserves one pixel of space
 * below every item to hold that line.
 */
package com.mm.android.devicemanagermodule.smartdoorlock;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public LineItemDecoration(int color){
        divider = new ColorDrawable(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops at childCount - 1, so 4 visible children get 3 lines and nothing is drawn
        // after the last visible child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one-pixel gap is reserved for every item, the last one included.
        outRect.set(0, 0, 0, 1);
    }
}
