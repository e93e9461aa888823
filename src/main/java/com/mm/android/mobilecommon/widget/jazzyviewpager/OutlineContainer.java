package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {
}
