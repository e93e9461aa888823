/*
 * Wraps another ListAdapter, passing count, items and ids through, and calls enableFor on each row
 * that the wrapped getView returns. enableFor shows or hides the row's expandable part from a
 * BitSet of open positions, and gives its toggle a listener that flips that bit and starts the
 * slide. saveInstanceState and restoreInstanceState carry the BitSet through a SavedState, so open
 * rows survive a rebuild of the list.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.BitSet;

/**
 * Hands each row of the wrapped adapter on with a part that slides open and shut: a tap on the
 * row's toggle view (getToggleView) slides its expandable view (getExpandableView) with
 * ExpandCollapseAnimation. Which rows are open is kept per position and saved with the list.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {

    protected ListAdapter wrapped;
    /**
     * Holds one bit per position, set while that row is open. The bits follow positions, not
     * items.
     */
    private BitSet openItems = new BitSet();

    public abstract View getToggleView(View parent);

    public abstract View getExpandableView(View parent);

    @Override
    public int getCount() {
        return wrapped == null ? 0 : wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = wrapped.getView(position, view, viewGroup);
        // Recycled row views arrive with an earlier position's visibility and listener, so every
        // bind resets both for this position.
        enableFor(v, position);
        return v;
    }

    /**
     * Shows the row's expandable view as its position was left, and lets the toggle slide it.
     */
    public void enableFor(View parent, final int position) {
        View toggle = getToggleView(parent);
        final View target = getExpandableView(parent);
        if (toggle == null || target == null) {
            return;
        }
        // Measures the target at the row's current width with unlimited height before any slide
        // runs.
        target.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        target.setVisibility(openItems.get(position) ? View.VISIBLE : View.GONE);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bit changes before the slide starts; 0 is passed when the row opens and 1
                // when it shuts.
                boolean open = !openItems.get(position);
                openItems.set(position, open);
                target.startAnimation(new ExpandCollapseAnimation(target, open ? 0 : 1));
            }
        });
    }

    public Parcelable saveInstanceState(Parcelable superState) {
        SavedState ss = new SavedState(superState);
        // Cloned so that later toggles don't alter the saved state.
        ss.openItems = (BitSet) openItems.clone();
        return ss;
    }

    public void restoreInstanceState(SavedState state) {
        if (state != null && state.openItems != null) {
            // A null state or a null set leaves the current open rows as they are.
            openItems = state.openItems;
        }
    }

    static class SavedState extends View.BaseSavedState {
        BitSet openItems;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads back the long array that writeToParcel wrote after the parent's state, in the
            // same order.
            openItems = BitSet.valueOf(in.createLongArray());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLongArray(openItems.toLongArray());
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
