package com.mm.android.mobilecommon.animation;

import android.animation.Animator;

public abstract class AnimationEndListener implements Animator.AnimatorListener {
}
