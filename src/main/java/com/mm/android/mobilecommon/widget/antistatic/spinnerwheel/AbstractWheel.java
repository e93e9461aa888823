/*
 * Builds a vertical list of rows from the adapter and rebuilds it whenever the current item, the
 * row count, cyclic mode or the adapter's data change. rebuild lays out visibleItems equal-weight
 * rows centred on currentItem. setCurrentItem moves the current item and notifies the listeners.
 * setViewAdapter and the data observer also reset or clamp currentItem, but they notify no one.
 * onTouchEvent turns drags into whole-row steps through setCurrentItem, and release detaches the
 * listeners and the data observer.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that shows getVisibleItems() rows of its adapter, the current item in the middle and
 * the others faded. Dragging it a row's height up or down moves to the next or previous item; a
 * cyclic wheel wraps from the last item to the first. Every change of the current item is reported
 * to the listeners added with addChangingListener (or addChangeListener).
 */
public abstract class AbstractWheel extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter adapter;
    private int currentItem;
    /**
     * rebuild shows half of this count on each side plus the current row, so an even count such as
     * 4 still gives 5 rows.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private Interpolator interpolator;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * The y position of the previous touch event, used to measure each move.
     */
    private float lastY;
    /**
     * Drag distance not yet turned into row steps; a positive value means downward.
     */
    private float dragged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps the current item when the data shrink; for example, current 8 with the count
            // dropping to 5 becomes 4, and an empty adapter gives 0.
            if (adapter != null && currentItem >= adapter.getItemsCount()) {
                currentItem = Math.max(0, adapter.getItemsCount() - 1);
            }
            rebuild();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        // Unregistering from the old adapter means only the current adapter triggers rebuilds.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at item 0, and listeners are not told.
        currentItem = 0;
        rebuild();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Kept for the scroll of a new current item; the wheel moves a row at a time. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangeListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (wrapped into range on a cyclic wheel, ignored when out of
     * range otherwise) and tells the listeners when it changed.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative and overlarge indexes; for example, with 5 items −1 becomes 4 and 7
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterating over a copy lets a listener add or remove listeners during its callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /**
     * Unboxes the value, so a null index throws.
     */
    public void setCurrentItem(Integer index) {
        setCurrentItem(index.intValue());
    }

    /** Drops the listeners and the adapter; called when the wheel's screen goes away. */
    public void release() {
        changingListeners.clear();
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
    }

    private int itemHeight() {
        // For example, a 300 px height with 5 visible rows gives 60 px per row; before layout,
        // when the height is 0, each row counts as 40 dp, which is 80 px at density 2.
        int rows = Math.max(1, visibleItems);
        int height = getHeight() > 0 ? getHeight() : (int) (40 * getResources().getDisplayMetrics().density) * rows;
        return Math.max(1, height / rows);
    }

    /** Lays out the visible rows around the current item. */
    protected void rebuild() {
        // The old rows are collected so they can be passed back to the adapter as convertView, one
        // per slot in order.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int half = Math.max(1, visibleItems) / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            View cached = old.isEmpty() ? null : old.remove(0);
            View row;
            // The count > 0 check avoids a modulo by zero when wrapping.
            if (count > 0 && cyclic) {
                row = adapter.getItem(((index % count) + count) % count, cached, this);
            } else if (index >= 0 && index < count) {
                row = adapter.getItem(index, cached, this);
            } else {
                // A non-wrapping wheel fills slots before the first item and after the last with
                // blank rows, so the current item stays in the middle.
                row = adapter.getEmptyItem(cached, this);
            }
            // A null row is skipped, which leaves fewer rows than slots.
            if (row == null) {
                continue;
            }
            row.setAlpha(offset == 0 ? 1f : 0.4f);
            // A height of 0 with weight 1 gives each row an equal share of the wheel's height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every touch while enabled sends drags to this view's onTouchEvent instead
        // of to the rows.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                int step = itemHeight();
                // For example, with a 60 px step a 130 px downward drag moves two items back and
                // leaves 10 px. At the end of a non-cyclic wheel the step is ignored but the
                // distance still shrinks, so the loop ends.
                while (Math.abs(dragged) >= step) {
                    if (dragged > 0) {
                        setCurrentItem(currentItem - 1);
                        dragged -= step;
                    } else {
                        setCurrentItem(currentItem + 1);
                        dragged += step;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any remaining part of a row is dropped when the finger lifts.
                dragged = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
