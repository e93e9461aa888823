/*
 * Robolectric test of the guide pages. It checks that the enter button appears only on the last
 * page, that the current page's dot is the disabled one, and that tapping enter finishes the
 * activity.
 */
package com.mm.android.lc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mm.android.lc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    @Test
    public void theLastGuidePageEnters() {
        ViewPagerActivity activity = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        View enter = activity.findViewById(R.id.login_register_immediately_enter);
        // On the first page the enter button is GONE, taking no space, not merely invisible.
        assertEquals(View.GONE, enter.getVisibility());
        // the current page's dot is the disabled one
        assertFalse(activity.findViewById(R.id.point_1).isEnabled());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // After switching to index 3, the fourth and last page, the button shows and the dots
        // swap: point_4 is disabled and point_1 is enabled again.
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertFalse(activity.findViewById(R.id.point_4).isEnabled());
        assertTrue(activity.findViewById(R.id.point_1).isEnabled());

        enter.performClick();
        assertTrue(activity.isFinishing());
    }
}
