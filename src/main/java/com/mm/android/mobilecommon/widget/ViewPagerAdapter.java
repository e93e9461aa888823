package com.mm.android.mobilecommon.widget;

import android.support.v4.view.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {
}
