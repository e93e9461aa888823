package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.lc.mediaplay.fragment.live.DiscoveryDetailViewPager;

/**
 * The alarm message screen's pager of days: the date bar turns its pages, and swiping can be
 * switched off so that a swipe on a list row is not taken for a page turn. It caches no page: only
 * the current page is made, and a page turned to is made anew, so that it gets the day that its
 * adapter was last given.
 */
public class ViewPagerNoCache extends DiscoveryDetailViewPager {

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        setSlipping(enabled);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new CurrentPageAdapter(adapter));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
        // the page that was current goes, and the new current one is made
        getAdapter().notifyDataSetChanged();
    }

    /** Hands on the current page alone; the pages beside it stand empty. */
    private class CurrentPageAdapter extends PagerAdapter {
        private final Object empty = new Object();
        private final PagerAdapter pages;
        private Object current;
        private int currentPosition;

        CurrentPageAdapter(PagerAdapter pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position != getCurrentItem()) {
                return empty;
            }
            currentPosition = position;
            return current = pages.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != empty) {
                pages.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (object != empty) {
                pages.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object != empty && pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return object == current && currentPosition == getCurrentItem() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            pages.restoreState(state, loader);
        }
    }
}
