package com.mm.android.mobilecommon.widget.swipe;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
}
