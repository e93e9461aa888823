package com.mm.android.mobilecommon.widget.swipe.interfaces;

public interface SwipeItemManagerInterface {
}
