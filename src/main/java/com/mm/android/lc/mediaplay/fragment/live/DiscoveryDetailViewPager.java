/*
 * A ViewPager whose swiping can be switched off with setSlipping; while off, it neither intercepts
 * nor handles touches, so they pass to its children.
 */
package com.mm.android.lc.mediaplay.fragment.live;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DiscoveryDetailViewPager extends ViewPager {

    private boolean slippingEnabled = true;

    public DiscoveryDetailViewPager(Context context) {
        super(context);
    }

    public DiscoveryDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slippingEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slippingEnabled) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Enabled by default; turning it off leaves the pager on its current page until it is enabled
     * again.
     */
    public void setSlipping(boolean enabled) {
        slippingEnabled = enabled;
    }
}
