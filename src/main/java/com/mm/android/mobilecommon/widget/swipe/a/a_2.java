package com.mm.android.mobilecommon.widget.swipe.a;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;

/**
 * Told when the swipe row at a position closes (a) or opens (b).
 */
public interface a_2 {
    void a(int position, SwipeLayout layout);

    void b(int position, SwipeLayout layout);
}
