/*
 * Lays out a StickyGridHeadersGridView three columns wide over an adapter whose header ids split
 * three items into two groups. Fixed heights for items and headers make any overlap visible. The
 * test then checks by child index that the first group's items start below its header and that the
 * second header starts below those items.
 */
package com.mm.android.mobilecommon.widget.sticky.stickygridheaders;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickyGridHeadersGridViewTest {

    /** Items 0 and 1 under one header, item 2 under another. */
    static class Adapter extends BaseAdapter implements StickyGridHeadersAdapter {
        public int getCount() { return 3; }
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }
        public long getHeaderId(int position) { return position < 2 ? 0 : 1; }
        /**
         * Items have a minimum height of 100 and headers 30, so a header row and an item row
         * differ in height and misplacement shows up in the top and bottom comparisons.
         */
        public View getView(int position, View convertView, ViewGroup parent) { return cell(parent, 100); }
        public View getHeaderView(int position, View convertView, ViewGroup parent) { return cell(parent, 30); }

        /**
         * Fresh views are returned on every call and convertView is ignored, so recycling plays no
         * part in the layout.
         */
        static View cell(ViewGroup parent, int height) {
            View view = new View(parent.getContext());
            view.setMinimumHeight(height);
            return view;
        }
    }

    @Test
    public void rowsStartBelowTheHeaderAndTheGroupBefore() {
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(3);
        grid.setAdapter(new Adapter());
        // Exact specs of 300 by 1000 give each column 100 and leave enough height for all four
        // rows to be laid out as children.
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 1000);
        // rows: header, fillers | item 0, item 1, filler | header, fillers | item 2, fillers
        View header = grid.getChildAt(0), item0 = grid.getChildAt(3), secondHeader = grid.getChildAt(6);
        // Each row contributes three children in layout order: the header row fills indexes 0 to 2
        // and the first item row fills 3 to 5. That makes index 3 item 0 and index 6 the second
        // header.
        assertTrue("first items at " + item0.getTop() + ", header ends at " + header.getBottom(), item0.getTop() >= header.getBottom());
        assertTrue("second header at " + secondHeader.getTop() + ", items end at " + item0.getBottom(), secondHeader.getTop() >= item0.getBottom());
    }
}
