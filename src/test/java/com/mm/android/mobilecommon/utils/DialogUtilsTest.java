/*
 * Asks for the cellular-data dialog twice on a Robolectric FragmentActivity and requires the
 * fragment manager to end up holding a single fragment.
 */
package com.mm.android.mobilecommon.utils;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void askingAgainWhileTheCellularQuestionIsShownKeepsOneQuestion() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogUtils.showCellularDataDialog(activity, null, null, null);
        // Idling runs the posted fragment transaction, so the first dialog is committed before the
        // second call looks for it.
        ShadowLooper.idleMainLooper();
        DialogUtils.showCellularDataDialog(activity, null, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
