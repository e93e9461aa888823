/*
 * Shows the password dialog through PlayUtils on a bare FragmentActivity, then checks that
 * PlayUtils reports it as showing.
 */
package com.mm.android.playmodule.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.mm.android.playmodule.utils.PlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password dialog that a record or a device's login asks with.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEncryptInputDialogTest {

    @Test
    public void aNewDialogForALongPasswordShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayUtils.showEncryptInputDialog(activity, null, 0, true);
        // Runs the main looper's pending tasks, so work the show call posted there has run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayUtils.isEncryptInputDialogShowing(activity));
    }
}
