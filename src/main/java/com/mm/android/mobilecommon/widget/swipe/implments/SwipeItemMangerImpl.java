/*
 * Attaches a RowState listener to each adapter row's SwipeLayout. The listener remembers the row's
 * position and turns open and close events into a set of open positions and calls to the owner.
 * When a row is rebound, updateConvertView moves its state to the new position and requests a
 * layout. The layout listener then opens or closes the SwipeLayout, without notifications, to
 * match the recorded state. Each initialized layout is kept, so closeItem and closeAllExcept can
 * reach the rows on screen.
 */
package com.mm.android.mobilecommon.widget.swipe.implments;

import android.view.View;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.SwipeListenerAdapter;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeStateListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the open state of an adapter's swipe rows by position, so a recycled row shows the state of
 * the position it now holds. In Single mode (the default) opening a row closes the others. The
 * adapter hears each open and close with the row's position.
 */
public class SwipeItemMangerImpl {

    public enum Mode {
        Single, Multiple
    }

    /** The adapter's side: the rows' SwipeLayout id and the open and close of a row. */
    public interface SwipeItemListener extends SwipeStateListener {
        void onOpen(int position, SwipeLayout layout);

        void onClose(int position, SwipeLayout layout);
    }

    /** The same contract through the interfaces of the swipe.a package. */
    public interface SwipeItemCallbacks extends com.mm.android.mobilecommon.widget.swipe.a.SwipeItemOpenCloseListener,
            com.mm.android.mobilecommon.widget.swipe.a.SwipeAdapterInterface {
    }

    /**
     * A common view of both listener types, so the rest of the class works the same whichever
     * constructor was used.
     */
    private interface Owner {
        int layoutId(int position);

        void opened(int position, SwipeLayout layout);

        void closed(int position, SwipeLayout layout);
    }

    private final Owner owner;
    /**
     * Positions whose rows should show open. Positions are added only in onOpen, which clears the
     * set first in Single mode, so in that mode it holds at most one position.
     */
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Every layout passed to initialize; entries are never removed.
     */
    private final Set<SwipeLayout> layouts = new HashSet<>();
    private Mode mode = Mode.Single;

    public SwipeItemMangerImpl(final SwipeItemListener listener) {
        owner = new Owner() {
            @Override
            public int layoutId(int position) {
                return listener.getSwipeLayoutResourceId(position);
            }

            @Override
            public void opened(int position, SwipeLayout layout) {
                listener.onOpen(position, layout);
            }

            @Override
            public void closed(int position, SwipeLayout layout) {
                listener.onClose(position, layout);
            }
        };
    }

    public SwipeItemMangerImpl(final SwipeItemCallbacks listener) {
        owner = new Owner() {
            @Override
            public int layoutId(int position) {
                return listener.getSwipeLayoutResourceId(position);
            }

            @Override
            public void opened(int position, SwipeLayout layout) {
                listener.onOpen(position, layout);
            }

            @Override
            public void closed(int position, SwipeLayout layout) {
                listener.onClose(position, layout);
            }
        };
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Clears every open position, so rows shown open close at their next layout.
        openPositions.clear();
    }

    public Mode getMode() {
        return mode;
    }

    private static class RowState extends SwipeListenerAdapter implements SwipeLayout.OnLayoutListener {
        final SwipeItemMangerImpl manager;
        /**
         * Changed when the row view is rebound, so events refer to the position the row now shows.
         */
        int position;

        RowState(SwipeItemMangerImpl manager, int position) {
            this.manager = manager;
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // Acts only on a mismatch and opens or closes without notifying, so restoring the
            // state does not lead back into onOpen or onClose.
            if (manager.isOpen(position) != layout.isOpen()) {
                if (manager.isOpen(position)) {
                    layout.open(false, false);
                } else {
                    layout.close(false, false);
                }
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (manager.mode == Mode.Single) {
                // In Single mode the other open rows close as soon as this one starts opening, and
                // each reports its own close.
                manager.closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (manager.mode == Mode.Single) {
                manager.openPositions.clear();
            }
            manager.openPositions.add(position);
            manager.owner.opened(position, layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // Removing a position that is not in the set does nothing, but the owner is still told
            // of the close.
            manager.openPositions.remove(position);
            manager.owner.closed(position, layout);
        }
    }

    private SwipeLayout find(View row, int position) {
        // Looks up the SwipeLayout by the id the owner gives for this position; any other kind of
        // view there is ignored.
        View view = row.findViewById(owner.layoutId(position));
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }

    /** Call for each new row view. */
    public void initialize(View row, int position) {
        SwipeLayout layout = find(row, position);
        if (layout == null) {
            return;
        }
        RowState state = new RowState(this, position);
        layout.addSwipeListener(state);
        layout.addOnLayoutListener(state);
        // Stores the state as a keyed tag under the same id, which is how updateConvertView and
        // closeItem find it again.
        layout.setTag(owner.layoutId(position), state);
        layouts.add(layout);
    }

    /** Call when a recycled row view is bound to a new position. */
    public void updateConvertView(View row, int position) {
        SwipeLayout layout = find(row, position);
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag(owner.layoutId(position));
        if (tag instanceof RowState) {
            ((RowState) tag).position = position;
            layout.requestLayout();
        } else {
            // A layout with no state yet is set up now.
            initialize(row, position);
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /** Forgets that the row at position is open, closing its layout if it is shown. */
    public void closeItem(int position) {
        openPositions.remove(position);
        // Closes, without notifying the owner, only the open layout that currently shows this
        // position.
        for (SwipeLayout layout : layouts) {
            Object tag = layout.getTag(owner.layoutId(position));
            if (tag instanceof RowState && ((RowState) tag).position == position && layout.isOpen()) {
                layout.close(false, false);
            }
        }
    }

    public void resetItem(int position) {
        closeItem(position);
    }

    public void closeAllExcept(SwipeLayout except) {
        for (SwipeLayout layout : layouts) {
            if (layout != except && layout.isOpen()) {
                // Uses the notifying close, so each closed row removes its own position and tells
                // the owner.
                layout.close();
            }
        }
    }
}
