/*
 * Puts a RecyclerView with a vertical LinearLayoutManager inside the pull-to-refresh library's
 * PullToRefreshBase. The base class gets the inner list from createRefreshableView. It uses the
 * two readiness checks to decide whether a drag at the top or bottom edge starts a pull instead of
 * scrolling the list.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a vertical RecyclerView: pulling down refreshes once the list is at its
 * top, pulling up loads more once it is at its bottom.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // A fixed id lets other code find the inner list with findViewById.
        recyclerView.setId(com.mm.android.mobilecommon.R.id.mobile_common_refreshable_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected boolean isReadyForPullStart() {
        // Ready when the list cannot scroll further up; a list shorter than the view is ready at
        // both ends.
        return !getRefreshableView().canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        // Ready when the list cannot scroll further down.
        return !getRefreshableView().canScrollVertically(1);
    }
}
