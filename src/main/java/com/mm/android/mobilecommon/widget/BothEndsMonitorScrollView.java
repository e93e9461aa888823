/*
 * A ScrollView that tells a listener when its single child has been scrolled to the bottom edge.
 * The bottom test runs on every scroll change, so the listener fires on each change that lands
 * exactly at the bottom, not just once.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带有滚动监听的ScrollView
 * 所用情况:带有ScrollView且有同类结构的地方都可用
 */
public class BothEndsMonitorScrollView extends ScrollView {
    /** 滚动到底部的监听器 */
    private ScrollBottomListener listener;


    /** 是否到达底部 */
    boolean atBottom;

    public BothEndsMonitorScrollView(Context context) {
        this(context, null);
    }

    public BothEndsMonitorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * 滚动的回调
     *
     * @param l       变化后x轴坐标
     * @param t       变化后y轴坐标
     * @param oldl    变化前x轴坐标
     * @param oldt    变化前y轴坐标
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 判断是否滚动到底部
        if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()
                == getChildAt(0).getHeight()) {
            atBottom = true;
        }
        else {
            atBottom = false;
        }

        // With no listener set, the flag is still updated but nothing is called.
        if (atBottom && listener != null) {
            listener.onScrollToBottom();
        }
    }

    /**
     * 滚动到底部监听
     */
    public interface ScrollBottomListener {
        void onScrollToBottom();
    }

    /**
     * 设置滚动到底部监听
     *
     * @param listener 滚动到底部监听的回调接口
     */
    public void setListener(ScrollBottomListener listener) {
        // Passing null stops the callbacks.
        this.listener = listener;
    }
}
