package com.mm.android.mobilecommon.animation;

import android.animation.Animator;

/**
 * An animator listener for callers that only act when the animation starts.
 */
public abstract class AnimationStartListener implements Animator.AnimatorListener {

    @Override
    public abstract void onAnimationStart(Animator animation);

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
