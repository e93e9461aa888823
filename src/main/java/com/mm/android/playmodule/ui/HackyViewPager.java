package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.lc.mediaplay.fragment.live.DiscoveryDetailViewPager;

/**
 * A ViewPager that can be locked: while locked, swipes don't turn the page (setCurrentItem
 * still does).
 */
public class HackyViewPager extends DiscoveryDetailViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        setSlipping(!locked);
    }
}
