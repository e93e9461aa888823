/*
 * Lays a StickyGridHeadersAdapter's items out with a header row before each group and filler cells
 * that complete each group's last row. GridAdapter wraps the caller's adapter and keeps a flat
 * list of cells, which it rebuilds whenever the inner data or the column count changes. Each cell
 * holds an item position, a header or a filler. HeaderCell stretches a header across the grid from
 * the row's first column, and FillerCell copies the height of its row's first cell. The wrapper's
 * observer is registered only while the view is attached to the window.
 */
package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView for a StickyGridHeadersAdapter: each group (items with the same header id in a row)
 * starts on a new row that shows the group's header across the grid, and its last row is filled
 * out with empty cells. toAdapterPosition(position) turns a grid position into the adapter's item
 * position (-1 for header and filler cells); item clicks reach the listener with the item position.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Cell value for an empty cell. Items are 0 or more and headers are -3 or less, so the three
     * kinds never collide and -1 is never stored.
     */
    private static final int FILLER = -2;

    /**
     * Null while the adapter is not a StickyGridHeadersAdapter, in which case positions pass
     * through unchanged.
     */
    private GridAdapter wrapper;
    /**
     * The row width that rebuild pads to. setNumColumns sets it to at least 1, and onMeasure sets
     * it to the measured column count.
     */
    private int columns;

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header cells draw wider than their own column, so this grid must not clip its children
        // to their bounds.
        setClipChildren(false);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Clamped to 1 so that a negative value such as GridView's auto-fit still gives rebuild a
        // usable row width until the measured count is known.
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        if (wrapper != null) {
            // Cells depend on the column count, so the cells are rebuilt and the grid is told to
            // reload them.
            wrapper.rebuild();
            wrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit the real count is only known after measuring. If it differs from the count
        // the cells were built for, they are rebuilt: going from 1 to 3 columns pads each header
        // out to a row of 3 cells.
        int numColumns = getNumColumns();
        if (numColumns > 0 && numColumns != columns) {
            columns = numColumns;
            if (wrapper != null) {
                wrapper.rebuild();
                wrapper.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The wrapper was unregistered on detach. Registering it again also rebuilds the cells, so
        // data changes made while detached are picked up.
        if (wrapper != null) {
            wrapper.register();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapper != null) {
            wrapper.unregister();
        }
    }

    /** Headers are laid across the whole grid either way. */
    public void setHeadersIgnorePadding(boolean ignorePadding) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops observing its adapter before it is replaced.
        if (wrapper != null) {
            wrapper.unregister();
        }
        // Only grouped adapters are wrapped; any other adapter goes to the grid as is.
        if (adapter instanceof StickyGridHeadersAdapter) {
            wrapper = new GridAdapter((StickyGridHeadersAdapter) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
    }

    /** The adapter's item position of a grid position, or -1 for a header or filler cell. */
    public int toAdapterPosition(int position) {
        if (wrapper == null) {
            return position;
        }
        if (position < 0 || position >= wrapper.cells.size()) {
            return -1;
        }
        int cell = wrapper.cells.get(position);
        // Headers (-3 and below) and fillers (-2) both map to -1.
        return cell >= 0 ? cell : -1;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Taps on headers and fillers are dropped, and item taps arrive with the inner adapter's
        // position. With 3 columns and one group, the cells are [header, filler, filler, 0, 1, …],
        // so grid position 4 reaches the listener as item 1.
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toAdapterPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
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
                // On a header or filler this returns false, leaving the long press unconsumed.
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    /** Holds a header view and lays it across the whole grid from its cell. */
    static class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View parent = (View) getParent();
            // Measures the header to the grid's inner width rather than the cell's width, so it
            // spans every column. Before the cell has a parent it uses the width it was given.
            int fullWidth = parent == null ? MeasureSpec.getSize(widthMeasureSpec)
                    : parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int height = 0;
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                // The height is left unspecified so the header takes its own height, which becomes
                // the cell's height.
                header.measure(MeasureSpec.makeMeasureSpec(Math.max(0, fullWidth), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = header.getMeasuredHeight();
            }
            // The cell keeps its column width. The header overflows to the right, which the
            // unclipped grid and cell let it draw.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                // Placed at the cell's left edge at its full measured width, which reaches past
                // the cell's right edge when the grid has more than one column.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /**
     * An empty cell as high as the first cell of its row (the header, or the group's items): the
     * grid lays the next row below the row's last cell.
     */
    static class FillerCell extends View {
        /**
         * The cell's column within its row, set by getView. The row's first cell is this many
         * children before it in the grid.
         */
        int column;

        FillerCell(Context context) {
            super(context);
            // Invisible rather than gone, so the cell still takes its slot in the grid.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup grid = (ViewGroup) getParent();
            // Steps back column children to find the row's first cell. If that index is out of
            // range, getChildAt gives null and the height is 0.
            View first = grid == null ? null : grid.getChildAt(grid.indexOfChild(this) - column);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), first == null ? 0 : first.getMeasuredHeight());
        }
    }

    /** Cells: an item position, a header (-3 - the first item of its group) or FILLER. */
    class GridAdapter extends BaseAdapter {
        final StickyGridHeadersAdapter inner;
        /**
         * One entry per grid cell, in order: an item position (0 or more), FILLER, or -3 minus the
         * group's first item for a header.
         */
        final List<Integer> cells = new ArrayList<>();
        final DataSetObserver observer;
        /**
         * Stops the observer from being registered twice, since register is called both from the
         * constructor and from onAttachedToWindow.
         */
        boolean registered;

        GridAdapter(StickyGridHeadersAdapter inner) {
            this.inner = inner;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The cells are rebuilt before the grid is notified, so the grid reads the new
                    // count.
                    rebuild();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            };
            // Registers at once, which also builds the first cell list.
            register();
        }

        void register() {
            if (!registered) {
                inner.registerDataSetObserver(observer);
                registered = true;
                rebuild();
            }
        }

        void unregister() {
            if (registered) {
                inner.unregisterDataSetObserver(observer);
                registered = false;
            }
        }

        /**
         * Each group pads to the next row start, adds a header and columns - 1 fillers, then its
         * items. For example, 3 columns with header ids A, A, B give [-3, F, F, 0, 1, F, -5, F, F,
         * 2], where F is FILLER. The last row is not padded.
         */
        void rebuild() {
            cells.clear();
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                    cells.add(-3 - i);
                    for (int c = 1; c < columns; c++) {
                        cells.add(FILLER);
                    }
                }
                cells.add(i);
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? inner.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? inner.getItemId(cell) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Adds two view types, header at the inner count and filler at the inner count + 1, so
            // a recycled view comes back only for a cell of its own kind.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell >= 0) {
                return inner.getItemViewType(cell);
            }
            return cell == FILLER ? inner.getViewTypeCount() + 1 : inner.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers and fillers are disabled, so the grid does not select or click them.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = cells.get(position);
            return cell >= 0 && inner.isEnabled(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell >= 0) {
                return inner.getView(cell, convertView, parent);
            }
            if (cell == FILLER) {
                FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(parent.getContext());
                // A recycled filler may come from another column, so its column is reset and a new
                // measure is forced to pick up the new row's height.
                filler.column = position % columns;
                filler.forceLayout();
                return filler;
            }
            HeaderCell holder = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
            // The header view already in a recycled holder is passed back as convertView. The
            // holder's content is replaced only when the inner adapter returns a different view.
            View old = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
            // -3 - cell recovers the group's first item position: cell -5 gives item 2.
            View header = inner.getHeaderView(-3 - cell, old, holder);
            if (header != old) {
                holder.removeAllViews();
                holder.addView(header);
            }
            return holder;
        }
    }
}
