package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * An adapter whose rows hold a SwipeLayout, found by this id in the row.
 */
public interface SwipeActionListener {
    int getSwipeLayoutId(int position);
}
