package com.mm.android.mobilecommon.animation;

public class AnimatorHelper {
}
