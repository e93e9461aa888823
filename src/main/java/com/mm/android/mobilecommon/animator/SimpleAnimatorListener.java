package com.mm.android.mobilecommon.animator;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
}
