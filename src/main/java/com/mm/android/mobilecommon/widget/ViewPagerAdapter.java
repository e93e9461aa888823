/*
 * Serves a list of prebuilt views as ViewPager pages. Each page object is the view itself, which
 * isViewFromObject checks by identity.
 */
package com.mm.android.mobilecommon.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are given views, one page per view.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference; if the list changes, the pager must be told with notifyDataSetChanged.
     */
    private final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent is not added again, because addView would throw for it.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed here so that instantiateItem can add it again later.
        container.removeView((View) object);
    }
}
