package com.mm.android.mobilecommon.widget.swipe.interfaces;

/**
 * Marks an adapter, or its helper, that keeps track of which swipe rows are open.
 */
public interface SwipeItemManagerInterface {
}
