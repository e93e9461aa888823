/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): the
 * pull-to-refresh wrapper of a list or grid, ready for a pull when its first (or last) item shows
 * in full; adapter, item clicks and the empty view go to the wrapped AbsListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    private boolean scrollEmptyView = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** The empty view is shown over the list, in the list's place, while the adapter is empty. */
    public final void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            wrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * Whether a pull may start over the empty view; with false, an empty list can't be pulled
     * while its empty view shows.
     */
    public final void setScrollEmptyView(boolean doScroll) {
        scrollEmptyView = doScroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (isEmpty(view)) {
            return scrollEmptyView || view.getEmptyView() == null;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (isEmpty(view)) {
            return scrollEmptyView || view.getEmptyView() == null;
        }
        int lastIndex = view.getChildCount() - 1;
        View last = view.getChildAt(lastIndex);
        return view.getLastVisiblePosition() == view.getCount() - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    private static boolean isEmpty(AbsListView view) {
        return view.getAdapter() == null || view.getAdapter().isEmpty();
    }
}
