/*
 * ExpandableListView that joins nested scrolling both as a child, so a CoordinatorLayout can react
 * to its scrolls, and as a parent of nested scrollers inside it. Child-side calls go to a
 * NestedScrollingChildHelper, and parent-side bookkeeping goes to a NestedScrollingParentHelper.
 * The older overloads without a type forward with TYPE_TOUCH. onMeasure measures a second time
 * with a very large AT_MOST height, so the list takes the height of all its rows.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CoordinatorListview extends ExpandableListView implements NestedScrollingChild2,NestedScrollingParent {
    private NestedScrollingChildHelper childHelper;
    private NestedScrollingParentHelper parentHelper;

    public CoordinatorListview(Context context) {
        super(context);
        this.initHelpers();
    }

    public CoordinatorListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHelpers();
    }

    public CoordinatorListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initHelpers();
    }

    private void initHelpers() {
        this.childHelper = new NestedScrollingChildHelper(this);
        this.parentHelper = new NestedScrollingParentHelper(this);
        // The child helper starts with nested scrolling off, so below API 21 it stays off for this
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setNestedScrollingEnabled(true);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The second pass uses AT_MOST, so ListView sizes itself to the total height of its rows.
        // The size is shifted right by 2 so it fits the spec's size bits, which share the int with
        // the two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean isNestedScrollingEnabled() {
        return this.childHelper.isNestedScrollingEnabled();
    }

    /**
     * The legacy overloads below all assume a touch-driven scroll and delegate to the typed
     * versions.
     */
    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    public void stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return this.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return this.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Fling calls carry no type and go straight to the child helper.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean startNestedScroll(int axes, int type) {
        return this.childHelper.startNestedScroll(axes, type);
    }

    public void stopNestedScroll(int type) {
        this.childHelper.stopNestedScroll(type);
    }

    public boolean hasNestedScrollingParent(int type) {
        return this.childHelper.hasNestedScrollingParent(type);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * On accepting an inner scroll, it starts its own vertical nested scroll toward its parent; 2
     * is the vertical axis flag.
     */
    public void onNestedScrollAccepted(View child, View target, int axes) {
        this.parentHelper.onNestedScrollAccepted(child, target, axes);
        this.startNestedScroll(2);
    }

    /**
     * Ends its own touch-type nested scroll when the inner one stops, pairing with the start made
     * on accept.
     */
    public void onStopNestedScroll(View target) {
        this.parentHelper.onStopNestedScroll(target);
        this.stopNestedScroll();
    }

    /**
     * Returns the axes recorded by the parent helper when an inner scroll was accepted.
     */
    public int getNestedScrollAxes() {
        return this.parentHelper.getNestedScrollAxes();
    }
}
