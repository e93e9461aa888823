/*
 * Serves a fixed list of fragments to a view pager by index and gives no page titles.
 */
package com.mm.android.devicemanagermodule.report.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int item) {
        // A null or empty list yields null rather than throwing; otherwise the index must lie
        // within the list.
        return fragments == null || fragments.size() == 0 ? null : fragments.get(item);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
