/*
 * Slides a view open or shut by changing the bottom margin in its LinearLayout parameters on each
 * animation frame, moving between minus the view's measured height and zero. The constructor sets
 * the starting margin and makes the view visible. applyTransformation then moves the margin and
 * asks for a new layout on every frame.
 */
package com.mm.android.lc.mainpage.slideexpandable;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandCollapseAnimation extends Animation {

    private final View view;
    // 0 slides the view open, any other value slides it closed
    private final int expanding;
    private final int height;
    private final LinearLayout.LayoutParams layoutParams;

    public ExpandCollapseAnimation(View view, int expanding) {
        this.view = view;
        // The view must already be measured, because a height of zero leaves the margin at 0 for
        // the whole animation.
        height = this.view.getMeasuredHeight();
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.expanding = expanding;
        if (this.expanding == 0) {
            layoutParams.bottomMargin = -height;
        } else {
            layoutParams.bottomMargin = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (interpolatedTime < 1.0f) {
            if (expanding == 0) {
                // For example, a height of 200 at time 0.25 gives -200 + 50 = -150, so a quarter
                // of the view is showing.
                layoutParams.bottomMargin = -height + (int) (height * interpolatedTime);
            } else {
                // For a collapse at the same point, the margin is -50, so the view shrinks from
                // the bottom.
                layoutParams.bottomMargin = -(int) (height * interpolatedTime);
            }
            view.requestLayout();
        } else {
            if (expanding == 0) {
                layoutParams.bottomMargin = 0;
                view.requestLayout();
            } else {
                layoutParams.bottomMargin = -height;
                // A finished collapse hides the view so it stops taking space in the layout.
                view.setVisibility(View.GONE);
                view.requestLayout();
            }
        }
    }
}
