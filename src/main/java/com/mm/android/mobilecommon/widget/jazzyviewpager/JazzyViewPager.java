package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.support.v4.view.ViewPager;

public class JazzyViewPager extends ViewPager {
}
