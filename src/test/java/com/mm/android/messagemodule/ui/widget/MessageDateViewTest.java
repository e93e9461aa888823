package com.mm.android.messagemodule.ui.widget;

import static org.junit.Assert.assertEquals;

import com.mm.android.messagemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date bar of the alarm list, as a layout inflates it. */
@RunWith(RobolectricTestRunner.class)
public class MessageDateViewTest {

    /** The number of days set on the view in its layout is the number it lists. */
    @Test
    public void theDayCountSetInTheLayoutIsTheNumberOfDaysListed() {
        MessageDateView view = new MessageDateView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.mvInterval, "5").build());
        assertEquals(5, view.getDateList().size());
    }
}
