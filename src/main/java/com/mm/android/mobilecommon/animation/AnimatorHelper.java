package com.mm.android.mobilecommon.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Starts the property animations of the play screens.
 */
public class AnimatorHelper {

    /** Fades the view's alpha from one value to another over duration ms. */
    public static ObjectAnimator startAlphaAnimation(View view, float from, float to, long duration,
                                                     Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /** Moves the view's translationY from one value to another over duration ms. */
    public static ObjectAnimator startTranslationAnimation(View view, float from, float to, long duration,
                                                           TimeInterpolator interpolator,
                                                           Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }
}
