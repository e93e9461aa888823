/*
 * A ViewPager whose swipe handling can be switched off. When slipping is false, both touch hooks
 * return false, so drags never change the page while child views still receive their touches, and
 * setCurrentItem keeps working. Both constructors enable swiping by default.
 */
package com.mm.android.devicemanagermodule.report;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReportViewPager extends ViewPager {
    private boolean slipping;

    public ReportViewPager(Context context) {
        super(context);
        slipping = true;
    }

    public ReportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slipping = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (slipping) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (slipping) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setSlipping(boolean slipping) {
        this.slipping = slipping;
    }
}
