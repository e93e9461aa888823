/*
 * Runs 150-millisecond view animations on play windows, each cast to View. It provides a
 * horizontal slide for page changes, a slide from the current spot to a quadrant slot, and a scale
 * about the parent corner matching the window's quadrant. Positions 0 to 3 map to quadrants, and
 * any other value is treated like 3, bottom-right.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.List;

/**
 * 窗口动画工具类，包括页面滑动、位移和缩放动画
 */
public class WindowAnimator {
    /**
     * winPos:0 左上
     * winPos:1 右上
     * winPos:2 左下
     * winPos:3 右下
     */
    public static void animatePageChange(List<? extends Window2> windows, PageChange pageType) {
        // A null list does nothing; each window slides on its own, started in list order.
        if (windows != null) {
            for (Window2 window : windows) {
                animatePageSlide(window, pageType);
            }
        }
    }

    public static void animatePageSlide(Window2 window, PageChange pageType) {
        if (window != null) {
            View windowView = (View) window;
            View videoView = (View) window.getVideoView();
            float startValueX;
            // Any value other than NextPage slides in from the left. With a video view 1080 pixels
            // wide, the next page starts 1080 pixels to the right and moves to its place.
            if (pageType == PageChange.NextPage) {
                startValueX = videoView.getWidth();
            } else {
                startValueX = -videoView.getWidth();
            }
            TranslateAnimation animation = new TranslateAnimation(startValueX, 0f, 0f, 0f);
            animation.setDuration(150);
            windowView.startAnimation(animation);
        }
    }

    public static void onResult(Window2 window) {
        if (window != null) {
            View windowView = (View) window;
            int pos = window.getWinPos();
            int left;
            int top;
            // A 1000 by 800 view puts position 3 at left 500, top 400; a window now at 0,0 then
            // animates from -500,-400 to 0.
            if (pos == 0 ||
                    pos == 2) {
                left = 0;
            } else {
                left = window.getVideoView().getWindowWidth() / 2;
            }
            if (pos == 0 ||
                    pos == 1) {
                top = 0;
            } else {
                top = window.getVideoView().getWindowHeight() / 2;
            }

            // TranslateAnimation takes offsets from the view's laid-out position, and the caller
            // lays the window out at (left, top) right after this call. So it starts at the
            // window's current left and top, as offsets from the target, and ends there.
            TranslateAnimation animation = new TranslateAnimation(windowView.getLeft() - left, 0f,
                    windowView.getTop() - top, 0f);
            animation.setDuration(150);
            windowView.startAnimation(animation);
        }
    }

    /**
     * 根据窗口当前是否已放大，执行对应的缩放动画
     *
     * @param window 窗口
     */
    public static void animateScaleToggle(Window2 window) {
        if (window != null) {
            animateScale(window, window.isZoomed());
        }
    }

    /**
     * 窗口缩放动画显示
     *
     * @param window   窗口
     * @param isZoomIn 是否放大
     */
    private static void animateScale(Window2 window, boolean isZoomIn) {

        int pos = window.getWinPos();
        // The parent view is animated, not the window, and its pivot is also set, which stays on
        // the parent after the animation ends.
        View parentView = (View) ((View) window).getParent();
        float pivotX;
        float pivotY;
        // The pivot is the parent corner on the window's side: position 3 in a 1080 by 720 parent
        // gives 1080,720, so the scale grows toward the top-left.
        if (pos == 0 ||
                pos == 2) {
            pivotX = 0f;
        } else {
            pivotX = parentView.getWidth();
        }
        if (pos == 0 ||
                pos == 1) {
            pivotY = 0f;
        } else {
            pivotY = parentView.getHeight();
        }
        parentView.setPivotX(pivotX);
        parentView.setPivotY(pivotY);

        float fromX;
        float fromY;
        float toX;
        float toY;
        // Zoomed windows shrink from twice their size to normal, and others grow from half size to
        // normal; both end at scale 1.
        if (!isZoomIn) {
            fromX = 0.5f;
            fromY = 0.5f;
            toX = 1f;
            toY = 1f;
        } else {
            fromX = 2f;
            fromY = 2f;
            toX = 1f;
            toY = 1f;
        }
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);
        animation.setDuration(150);
        parentView.startAnimation(animation);
    }
}
