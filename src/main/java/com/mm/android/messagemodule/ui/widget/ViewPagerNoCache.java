package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.lc.mediaplay.fragment.live.DiscoveryDetailViewPager;

/**
 * The alarm message screen's pager of days: the date bar turns its pages, and swiping can be
 * switched off so that a swipe on a list row is not taken for a page turn.
 */
public class ViewPagerNoCache extends DiscoveryDetailViewPager {

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        setSlipping(enabled);
    }
}
