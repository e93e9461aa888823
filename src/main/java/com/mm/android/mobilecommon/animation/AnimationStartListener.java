package com.mm.android.mobilecommon.animation;

import android.animation.Animator;

public abstract class AnimationStartListener implements Animator.AnimatorListener {
}
