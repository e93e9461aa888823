/*
 * Moves its last two children together by a horizontal offset that a drag keeps between minus the
 * menu width and 0. The menu is laid out just past the content's right edge. onInterceptTouchEvent
 * starts a drag when a move goes past the touch slop and is mostly horizontal. onTouchEvent then
 * follows the finger and, on release, snaps the row fully open or closed. Layout, dragging and
 * open and close share the open flag and the offset, and layout listeners run after every layout
 * pass.
 */
package com.mm.android.mobilecommon.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides sideways: its last child is the content, its first the menu (for example a
 * delete button: the adapters give the first child the menu's click) kept just right of the
 * content. A tap on the content is the list row's tap. Dragging the content left reveals the menu;
 * releasing past half the menu's width opens the row, otherwise it closes. Listeners hear
 * onStartOpen, onOpen, onStartClose and onClose, each drag step and the release.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayoutListener {
        void onLayout(SwipeLayout layout);
    }

    /**
     * Listeners are notified over copies of these lists, so a listener can add listeners while
     * being notified.
     */
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayoutListener> layoutListeners = new ArrayList<>();
    /**
     * How far in pixels a finger must move before the gesture counts as a drag.
     */
    private final int touchSlop;
    private boolean swipeEnabled = true;
    /**
     * The content's left edge relative to this view: 0 when closed, and minus the menu width when
     * fully open.
     */
    private int offset;
    private boolean open;
    private float downX;
    private float downY;
    /**
     * The offset at touch down. Drag targets are measured from it, so a drag can start from either
     * the open or the closed position.
     */
    private int downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isOpen() {
        return open;
    }

    private View menu() {
        // With a single child there is no menu; the first child is the menu only when a content
        // child follows it.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int menuWidth() {
        View menu = menu();
        // Uses the measured width, so it is 0 before the first measure.
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Re-applies the open offset on every pass, so an open row stays fully open even if the
        // menu's width has changed.
        if (open) {
            offset = -menuWidth();
        }
        if (getChildCount() > 0) {
            // The content fills this view's width shifted by offset: at offset -120 it spans from
            // -120 to width - 120.
            getChildAt(getChildCount() - 1).layout(offset, 0, offset + width, height);
        }
        View menu = menu();
        if (menu != null) {
            // The menu starts where the content ends, so at offset minus the menu width it fills
            // the right edge of the view.
            menu.layout(offset + width, 0, offset + width + menu.getMeasuredWidth(), height);
        }
        // Runs after the children are placed, so a listener that opens or closes the row here
        // moves views that are already in position.
        for (OnLayoutListener listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    private void moveTo(int newOffset) {
        // Shifts the children by the change instead of laying them out again: going from 0 to -120
        // moves both left by 120.
        int dx = newOffset - offset;
        offset = newOffset;
        // Only the last two children move, the menu and the content; with a single child the loop
        // starts at 0.
        for (int i = Math.max(0, getChildCount() - 2); i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onUpdate(this, offset, 0);
        }
        invalidate();
    }

    /** Opens the row; notify tells the listeners (start opening, opened). */
    public void open(boolean smooth, boolean notify) {
        // Sends the start event only if the row was closed; opening a row that is already open
        // notifies nothing.
        if (notify && !open) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        boolean wasOpen = open;
        open = true;
        moveTo(-menuWidth());
        if (notify && !wasOpen) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    /** Closes the row; notify tells the listeners (start closing, closed). */
    public void close(boolean smooth, boolean notify) {
        // A partly dragged row counts as open, so closing it still reports both the start and the
        // end of closing.
        boolean wasOpen = open || offset != 0;
        if (notify && wasOpen) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartClose(this);
            }
        }
        open = false;
        moveTo(0);
        if (notify && wasOpen) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    public void close() {
        close(true, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down point and offset even though the down is not intercepted, so
                // later moves can be measured from them.
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Intercepts only a move past the slop that is more horizontal than vertical,
                // leaving vertical moves to the scrolling list. For example, dx 20 and dy 5 with a
                // slop of 8 start a drag.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** A tap on the content that nothing in it takes is a tap on the list's row, as a plain row gets. */
    private void performAdapterViewItemClick() {
        // Walks up to the view just inside the nearest AdapterView, which is the row the list
        // holds a position for.
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            // INVALID_POSITION means the list does not hold the row as one of its current
            // children, so no click is made.
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            // Stops the list from taking the gesture back for scrolling while the row is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            // An open row starts closing and a closed row starts opening, depending on the state
            // the drag begins from.
            if (open) {
                listener.onStartClose(this);
            } else {
                listener.onStartOpen(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                // Claims the gesture so later moves and the up come here, which is how a tap on
                // the content reaches performAdapterViewItemClick.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Clamped between open and closed. With a 120-wide menu and downOffset 0, a
                    // finger 200 to the left gives -120 and a finger to the right gives 0.
                    int target = Math.max(-menuWidth(), Math.min(0, downOffset + (int) (ev.getX() - downX)));
                    moveTo(target);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                        // Passes the total horizontal distance since the down as xvel, and 0 as
                        // yvel.
                        listener.onHandRelease(this, ev.getX() - downX, 0);
                    }
                    boolean wasOpen = open;
                    // Snaps by comparing with half the menu width: with a 120-wide menu, an offset
                    // of -70 opens the row and -50 closes it.
                    if (offset < -menuWidth() / 2) {
                        open = true;
                        moveTo(-menuWidth());
                        if (!wasOpen) {
                            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                                listener.onOpen(this);
                            }
                        }
                    } else {
                        open = false;
                        moveTo(0);
                        // onClose is sent whenever a drag ends closed, even if the row was already
                        // closed before the drag.
                        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                            listener.onClose(this);
                        }
                    }
                    return true;
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // An up without a drag is a tap. It is passed to the enclosing list as a row
                    // click and consumed.
                    performAdapterViewItemClick();
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}
