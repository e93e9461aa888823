/*
 * Pull-to-refresh list whose wrapped list view has sticky section headers. The pull-to-refresh
 * base calls createListView to build its inner list, and this override returns a
 * StickyListHeadersListView built with the same context and attributes.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickyListHeadersListView extends PullToRefreshListView {

    public PullToRefreshStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new StickyListHeadersListView(context, attrs);
    }


}
