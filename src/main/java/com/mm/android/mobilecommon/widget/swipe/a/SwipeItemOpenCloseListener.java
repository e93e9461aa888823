package com.mm.android.mobilecommon.widget.swipe.a;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;

/**
 * Told when the swipe row at a position closes or opens.
 */
public interface SwipeItemOpenCloseListener {
    void onClose(int position, SwipeLayout layout);

    void onOpen(int position, SwipeLayout layout);
}
