/*
 * Robolectric tests of the device-cancel screen, run against a local cloud stub that setUp starts
 * through UserCloud and tearDown stops. Each test builds the activity with setup(), which takes it
 * through create, start and resume before any assertion. The first test checks the empty state for
 * the account signed in by setUp. The second drives the cancel flow up to the code request, then
 * tears the activity down while that work may still be pending, and passes as long as nothing
 * throws.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CancelDevicesActivityTest {
    /**
     * Stub server started fresh in setUp for each test and kept here so tearDown can stop it.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("bob", "bob123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void withNoDevicesShowsNone() {
        // The activity reads the devices of the account signed in by setUp, so these assertions
        // depend on that account having none on the stub.
        CancelDevicesActivity activity = Robolectric.buildActivity(CancelDevicesActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_deivce_no_device_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_devices_ll).getVisibility());
    }

    @Test
    public void leavingBeforeTheCodeIsSentDoesNotCrash() throws Exception {
        // A second sign-in replaces the one from setUp, and it happens before the activity is
        // built so the screen loads with this account.
        UserCloud.signIn("alice", "alice123");
        ActivityController<CancelDevicesActivity> controller = Robolectric.buildActivity(CancelDevicesActivity.class).setup();
        CancelDevicesActivity activity = controller.get();
        // Puts the tip fragment for a single device straight into the container, which skips
        // choosing the device from the list.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.comment, CancelDevicesTipFragment.newInstance("NVR0001")).commitNow();
        activity.findViewById(R.id.confirm_device_offline_tv).performClick();
        activity.findViewById(R.id.user_module_cancel_devices_next).performClick();
        // Runs the pending cloud calls so that any confirm dialog they raise is added before the
        // loop below looks for it.
        UserCloud.settle();
        // Presses the right button on every alert dialog found, so the flow moves on toward
        // sending the code.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LCAlertDialog) {
                fragment.getView().findViewById(R.id.tv_right_btn).performClick();
            }
        }
        // Destroys the activity while the code request may still be in flight; the settle after it
        // delivers that reply to the destroyed activity.
        controller.pause().stop().destroy();
        UserCloud.settle();
    }
}
