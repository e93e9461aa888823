/*
 * Draws a one-pixel divider between RecyclerView rows, using the theme's listDivider drawable.
 * Every item gets a one-pixel bottom offset to match.
 */
package com.mm.android.lc.recommend.fragment;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The drawable is looked up on first draw and then kept. If the theme has none, nothing is
        // drawn, and the lookup runs again on the next draw.
        if (divider == null) {
            TypedArray a = parent.getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
            if (divider == null) {
                return;
            }
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 leaves out the line under the last attached child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just below the child's bottom margin, in the one-pixel gap made by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + 1;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }
}
