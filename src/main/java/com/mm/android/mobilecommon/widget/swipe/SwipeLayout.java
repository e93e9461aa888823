package com.mm.android.mobilecommon.widget.swipe;

import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
}
