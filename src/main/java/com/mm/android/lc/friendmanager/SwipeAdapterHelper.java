/*
 * Tracks which swipeable child rows of an expandable list adapter are open and keeps their
 * SwipeLayouts in line with that record. The adapter calls registerSwipeLayout for each new row
 * view and updateSwipeLayout when a view is reused, so a layout's listeners carry the position it
 * currently shows. ItemSwipeListener updates the record on open and close and, in Single mode,
 * closes the other registered layouts. SwipeLayoutStateListener reapplies the record without
 * animation on each layout pass. Open and close events are forwarded to the adapter when it
 * implements SwipeActionListener.
 */
package com.mm.android.lc.friendmanager;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.SwipeListenerAdapter;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl.Mode;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeStateListener;

import java.util.HashSet;
import java.util.Set;

public class SwipeAdapterHelper implements SwipeItemManagerInterface {
    /**
     * Implement this interface, adapter can be set to have right reaction when
     * item opened and closed.
     */
    public interface SwipeActionListener {
        void onItemOpened(int position, SwipeLayout layout);

        void onItemClosed(int position, SwipeLayout layout);
    }

    /**
     * Stored on the SwipeLayout under the layout's own resource id, so updateSwipeLayout can find
     * the listeners registered for a reused view.
     */
    static class SwipeTag {
        ItemSwipeListener swipeListener;
        SwipeLayoutStateListener layoutListener;
        int position;

        SwipeTag(int position, ItemSwipeListener swipeListener, SwipeLayoutStateListener layoutListener) {
            this.swipeListener = swipeListener;
            this.layoutListener = layoutListener;
            this.position = position;
        }
    }

    protected BaseExpandableListAdapter adapter;
    /**
     * Every registered layout, used by closeAllExcept; registration adds entries and nothing here
     * removes them.
     */
    protected Set<SwipeLayout> swipeLayouts = new HashSet<SwipeLayout>();
    /**
     * Open positions in Multiple mode; Single mode uses selectedPosition instead.
     */
    protected Set<Integer> openPositions = new HashSet<Integer>();

    public final int NO_POSITION = -1;
    protected int selectedPosition = NO_POSITION;

    /**
     * Starts as Single, and no method here changes it.
     */
    private Mode mode = Mode.Single;

    private SwipeActionListener listener;

    /**
     * Accepts only an adapter implementing SwipeItemManagerInterface; getSwipeLayoutId also casts
     * it to SwipeStateListener.
     */
    public SwipeAdapterHelper(BaseExpandableListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter can not be null");
        }
        if (!(adapter instanceof SwipeItemManagerInterface)) {
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        this.adapter = adapter;
        if(adapter instanceof SwipeActionListener) {
            this.listener = (SwipeActionListener) adapter;
        }
    }

    public void registerSwipeLayout(View container, int position) {
        int swipeLayoutId = getSwipeLayoutId(position);
        SwipeLayoutStateListener layoutListener = new SwipeLayoutStateListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) container.findViewById(swipeLayoutId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        ItemSwipeListener swipeListener = new ItemSwipeListener(position);
        swipeLayout.addSwipeListener(swipeListener);
        swipeLayout.addOnLayoutListener(layoutListener);
        swipeLayout.setTag(swipeLayoutId, new SwipeTag(position, swipeListener, layoutListener));
        swipeLayouts.add(swipeLayout);
    }

    public void updateSwipeLayout(View container, int position) {
        int swipeLayoutId = getSwipeLayoutId(position);
        SwipeLayout swipeLayout = (SwipeLayout) container.findViewById(swipeLayoutId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The view must have gone through registerSwipeLayout first, since the tag is read and
        // used without a check.
        SwipeTag tag = (SwipeTag) swipeLayout.getTag(swipeLayoutId);
        tag.swipeListener.setPosition(position);
        tag.layoutListener.setPosition(position);
        tag.position = position;
    }

    private int getSwipeLayoutId(int position) {
        return ((SwipeStateListener) adapter).getSwipeLayoutResourceId(position);
    }

    /**
     * Works like clearOpenItem plus notifyDataSetChanged, so rebinding rows reapplies the state;
     * in Single mode a position other than the selected one is ignored.
     */
    public void removeOpenItem(int position) {
        if(mode == Mode.Multiple) {
            openPositions.remove(position);
        } else if(selectedPosition == position) {
            selectedPosition = NO_POSITION;
        }
        adapter.notifyDataSetChanged();
    }

    public void clearOpenItem(int position) {
        if(mode == Mode.Multiple) {
            openPositions.remove(position);
        }else if(selectedPosition == position) {
            selectedPosition = NO_POSITION;
        }
    }
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : swipeLayouts) {
            // Compares by reference, so only the given layout object stays open.
            if (s != layout) {
                s.close();
            }
        }
    }


    public boolean isOpen(int position) {
        return mode == Mode.Multiple ? openPositions.contains(position) : selectedPosition == position;
    }


    class SwipeLayoutStateListener implements SwipeLayout.OnLayoutListener {

        private int position;

        SwipeLayoutStateListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // Runs on each layout pass, so a rebound or reused row snaps to the recorded state
            // without animation.
            if (isOpen(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }

    class ItemSwipeListener extends SwipeListenerAdapter {

        private int position;

        ItemSwipeListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // The adapter is told before the record changes, so during onItemClosed isOpen still
            // reports the old state.
            if(listener != null) {
                listener.onItemClosed(position,layout);
            }
            if (mode == Mode.Multiple) {
                openPositions.remove(position);
            } else {
                // Single mode clears the selection whichever position closed.
                selectedPosition = NO_POSITION;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Mode.Single) {
                // Single mode closes the other layouts as soon as a swipe starts, and closes them
                // again on open.
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if(listener != null) {
                listener.onItemOpened(position,layout);
            }
            if (mode == Mode.Multiple) {
                openPositions.add(position);
            } else {
                closeAllExcept(layout);
                // The record changes after the adapter is notified, as on close.
                selectedPosition = position;
            }
        }


        public void setPosition(int position) {
            this.position = position;
        }
    }
}
