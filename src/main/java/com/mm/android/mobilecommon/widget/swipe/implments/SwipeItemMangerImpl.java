package com.mm.android.mobilecommon.widget.swipe.implments;

public class SwipeItemMangerImpl {
}
