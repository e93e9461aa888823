package com.mm.android.mobilecommon.widget.swipe.a;

/**
 * Gives the id of the SwipeLayout in the row at a position.
 */
public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
}
