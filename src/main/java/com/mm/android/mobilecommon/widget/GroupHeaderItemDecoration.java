/*
 * Draws a shaded band with a group title above the first row of each group in a RecyclerView.
 * setGroupNames gives one name per adapter position, and isFirstInGroup compares a position's name
 * with the name before it. getItemOffsets uses that check to reserve groupHeight pixels above the
 * row, and onDraw uses it to paint the band and the title into the same space. The names list is
 * kept by reference, so it must stay in step with the adapter's positions.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Group titles over a RecyclerView: groupNames holds each item's group, and the first item of each
 * group gets a band above it with the group's name. Heights and sizes are in dp and sp.
 */
public class GroupHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read for display density by the two setters and by onDraw.
     */
    private final Context context;
    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> groupNames = new ArrayList<>();
    private int groupHeight;

    public GroupHeaderItemDecoration(Context context) {
        this.context = context;
        bandPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(Color.DKGRAY);
        setGroupHeight(40);
        setTextSize(14);
    }

    public GroupHeaderItemDecoration setGroupHeight(int heightDp) {
        // Converts dp to pixels, and the cast drops any fraction; for example, 40 dp at density
        // 3.0 gives 120 px.
        groupHeight = (int) (heightDp * context.getResources().getDisplayMetrics().density);
        return this;
    }

    public GroupHeaderItemDecoration setTextSize(int sizeSp) {
        // scaledDensity also includes the user's font scale; for example, 14 sp at scaledDensity
        // 3.0 gives 42 px.
        textPaint.setTextSize(sizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        return this;
    }

    public void setGroupNames(List<String> names) {
        // A null argument becomes an empty list, so every position then reports false and no bands
        // are drawn.
        groupNames = names == null ? new ArrayList<String>() : names;
    }

    private boolean isFirstInGroup(int position) {
        // Positions outside the list get no band, and this includes NO_POSITION (-1) for views
        // being removed.
        if (position < 0 || position >= groupNames.size()) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so adjacent null names form one group; for
        // example, names A, A, B give bands at positions 0 and 2.
        return position == 0 || !TextUtils.equals(groupNames.get(position), groupNames.get(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = isFirstInGroup(parent.getChildAdapterPosition(view)) ? groupHeight : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        float padding = 16 * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isFirstInGroup(position)) {
                continue;
            }
            // The band fills the top offset directly above the child, ending at the child's top
            // edge.
            float bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - groupHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
            String name = groupNames.get(position);
            // The baseline centres the text size in the band and then lifts it by the descent; for
            // example, a 120 px band and 42 px text give a baseline of bottom − 39 − descent. A
            // null name is drawn as empty text.
            c.drawText(name == null ? "" : name, parent.getPaddingLeft() + padding,
                    bottom - (groupHeight - textPaint.getTextSize()) / 2 - textPaint.descent(), textPaint);
        }
    }
}
