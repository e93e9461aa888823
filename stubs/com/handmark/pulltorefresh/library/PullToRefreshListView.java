/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served): the
 * pull-to-refresh wrapper of an android.widget.ListView, made from the layout tag's attributes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The list to wrap; a subclass hands in its own kind of ListView.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        listView.setId(android.R.id.list);
        // the row that shows the pull's loading view: as in the library, the list's item positions
        // count it
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
