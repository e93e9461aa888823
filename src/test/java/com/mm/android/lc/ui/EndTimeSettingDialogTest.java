/*
 * Shows EndTimeSettingDialog over a bare FragmentActivity, with a start two days ahead passed as
 * the time argument. It turns the hour wheel to item 5 and clicks confirm. The confirm listener
 * reads getEndTime at click time. The test expects exactly one value: the start's day at
 * 05:00:00.000 in the default time zone.
 */
package com.mm.android.lc.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mm.android.lc.R;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The end time picker: the time picked on its wheels reaches the caller when Confirm is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class EndTimeSettingDialogTest {

    @Test
    public void pickingAnHourAndConfirmingHandsThePickedEndTimeToTheCaller() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        final EndTimeSettingDialog dialog = new EndTimeSettingDialog();
        final List<Long> confirmed = new ArrayList<>();
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed.add(dialog.getEndTime());
            }
        });
        Bundle bundle = new Bundle();
        bundle.putLong("time", start.getTimeInMillis());
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "EndTimeSettingDialog");
        // show commits its fragment transaction asynchronously, and idling the main looper makes
        // getView non-null before the wheel is looked up.
        ShadowLooper.idleMainLooper();

        ((AbstractWheel) dialog.getView().findViewById(R.id.hour_wheel)).setCurrentItem(5);
        dialog.getView().findViewById(R.id.confirm_btn).performClick();

        // The expected value keeps start's date and replaces only the time fields, so wheel item 5
        // must mean hour 5 with zero minutes and seconds; a start on day D gives D at 05:00.
        start.set(Calendar.HOUR_OF_DAY, 5);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        List<Long> expected = new ArrayList<>();
        expected.add(start.getTimeInMillis());
        // Comparing whole lists also checks that confirm fired exactly once.
        assertEquals(expected, confirmed);
    }
}
