/*
 * Puts a header row before each group of a StickyListHeadersAdapter by wrapping it in
 * HeaderAdapter. The wrapper's row list maps each list row to an item position or to an encoded
 * header, and is rebuilt whenever the inner adapter reports a change. Click and long-click
 * listeners are wrapped: header rows are ignored, and item rows report the inner position plus the
 * ListView's own header view count.
 */
package com.mm.android.mobilecommon.widget.sticky.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView for a StickyListHeadersAdapter: a header row goes before the first item of each group
 * (where the header id changes). Item clicks and long clicks reach the listeners with the item's
 * adapter position (plus the list's own header views, as a ListView counts them); header rows are
 * not clickable.
 */
public class StickyListHeadersListView extends ListView {

    /**
     * Null when the adapter has no group headers, in which case positions pass through.
     */
    private HeaderAdapter wrapper;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only grouped adapters are wrapped; any other adapter is used as is.
        if (adapter instanceof StickyListHeadersAdapter) {
            wrapper = new HeaderAdapter((StickyListHeadersAdapter) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
    }

    /** The adapter position of a list position, or -1 for a header row. */
    public int toAdapterPosition(int listPosition) {
        // The list's own header views come before the adapter's rows, so they are subtracted
        // first: with one header view, list position 3 is row 2.
        int row = listPosition - getHeaderViewsCount();
        if (wrapper == null) {
            return row;
        }
        // A group header row returns its negative encoding (-1 minus the group's first item), and
        // an out-of-range row returns -1. Callers test for a value below 0.
        return row >= 0 && row < wrapper.rows.size() ? wrapper.rows.get(row) : -1;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toAdapterPosition(position);
                // Passes item rows and the ListView's own header views. Group header rows, and
                // rows past the wrapper's count, are dropped.
                if (item >= 0 || position < getHeaderViewsCount()) {
                    // An item is reported as item + header view count, so item 1 with one list
                    // header view arrives as position 2. Group header rows are not counted.
                    listener.onItemClick(parent, view, item < 0 ? position : item + getHeaderViewsCount(), id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toAdapterPosition(position);
                // Header rows return false, so the long press is not consumed.
                return item >= 0 && listener.onItemLongClick(parent, view, item + getHeaderViewsCount(), id);
            }
        });
    }

    /** Rows of the inner adapter's items and group headers (-1 - first item of the group). */
    static class HeaderAdapter extends BaseAdapter {
        final StickyListHeadersAdapter inner;
        /**
         * Each list row in order: an item position, or -1 - i for the header before item i. Header
         * ids A, A, B give [-1, 0, 1, -3, 2].
         */
        final List<Integer> rows = new ArrayList<>();

        HeaderAdapter(StickyListHeadersAdapter inner) {
            this.inner = inner;
            // The observer stays registered for the wrapper's lifetime. Rows are rebuilt before
            // the list is notified, so the list reads the new count.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            // Builds the first row list.
            rebuild();
        }

        void rebuild() {
            rows.clear();
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    rows.add(-1 - i);
                }
                rows.add(i);
            }
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            int item = rows.get(position);
            return item >= 0 ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = rows.get(position);
            return item >= 0 ? inner.getItemId(item) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Adds one view type for header rows, numbered just after the inner types.
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int item = rows.get(position);
            return item >= 0 ? inner.getItemViewType(item) : inner.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header rows are disabled, so the list does not select or click them.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = rows.get(position);
            return item >= 0 && inner.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = rows.get(position);
            if (item >= 0) {
                return inner.getView(item, convertView, parent);
            }
            // -1 - item recovers the group's first item position for getHeaderView.
            return inner.getHeaderView(-1 - item, convertView, parent);
        }
    }
}
