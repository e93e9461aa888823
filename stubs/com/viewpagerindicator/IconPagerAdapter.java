/*
 * Stand-in for ViewPagerIndicator (com.viewpagerindicator; served only as an apklib of sources,
 * which this Maven build can't put on a class path): a pager adapter whose tabs also show an icon.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

    /** The drawable of the tab at index, or 0 for none. */
    int getIconResId(int index);

    int getCount();
}
