/*
 * Checks the account password and security screen. The cloud decoding switch is flipped and the
 * new state is read back by a second screen. Turning fingerprint login off goes through the guide
 * screen's confirmation and stores "close". Cancelling the identification that the guide flow
 * starts stops the fingerprint sensor. Each test gets a fresh server and sign-in; the fingerprint
 * tests build their sensor with enrolledSensor.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.fingerPrint.FingerprintGuideActivity;
import com.mm.android.usermodule.fingerPrint.FingerprintIdentifyActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountPasswordActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void switchesCloudDecodingAndOpensPasswordChange() throws Exception {
        AccountPasswordActivity activity = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        // The switch appears only after the screen has loaded its state from the cloud.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.decode_switch).isShown(), 5000);
        // The starting state is read rather than assumed, so the test flips the switch whichever
        // way the account starts.
        boolean allowed = activity.findViewById(R.id.decode_switch).isSelected();

        activity.findViewById(R.id.decode_switch).performClick();
        if (allowed) {
            // turning it off asks first
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById(R.id.decode_switch).performClick();
        }
        // The change is saved asynchronously, so the test waits up to 5 seconds for the switch to
        // flip.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.decode_switch).isSelected() != allowed, 5000);
        assertEquals(!allowed, activity.findViewById(R.id.decode_switch).isSelected());

        // the cloud keeps it: a new screen reads it back
        AccountPasswordActivity again = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        UserCloud.settleUntil(() -> again.findViewById(R.id.decode_switch).isShown(), 5000);
        assertEquals(!allowed, again.findViewById(R.id.decode_switch).isSelected());

        // The first screen is still alive, and its password row starts the password change screen.
        activity.findViewById(R.id.setting_modify_password).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningFingerprintLoginOffAsksFirst() {
        enrolledSensor();
        // A stored "open" makes the screen start with the fingerprint switch selected.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("fpSwitchStatus", "open");
        AccountPasswordActivity activity = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.finger_switch).isSelected());

        activity.findViewById(R.id.finger_switch).performClick();
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        // The guide screen learns which prompt to show from the Flag entry in the HELP_TO_ACT
        // bundle.
        assertEquals("FORBIT_FINGERPRINT", prompt.getBundleExtra("HELP_TO_ACT").getString("Flag"));
        // The guide is built from the recorded intent, as the system would start it.
        FingerprintGuideActivity guide = Robolectric.buildActivity(FingerprintGuideActivity.class, prompt).setup().get();
        guide.findViewById(R.id.user_module_fp_right).performClick();
        // Runs the queued main-thread work so the confirmation reaches the first screen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(guide.isFinishing());
        assertFalse(activity.findViewById(R.id.finger_switch).isSelected());
        // The choice is kept in preferences as "close".
        assertEquals("close", PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("fpSwitchStatus"));
    }

    @Test
    public void cancellingTheGuidesIdentificationStopsTheSensor() {
        ShadowFingerprintManager sensor = enrolledSensor();
        // FROM_FINGER_GUIDE makes the screen start identification on its own.
        Intent fromGuide = new Intent().putExtra("FROM_FINGER_GUIDE", true);
        AccountPasswordActivity activity = Robolectric.buildActivity(AccountPasswordActivity.class, fromGuide).setup().get();
        // Identification is started from queued main-thread work, so 200 ms of fake time is run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent identify = shadowOf(activity).getNextStartedActivity();
        assertEquals(FingerprintIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        Robolectric.buildActivity(FingerprintIdentifyActivity.class, identify).setup().get()
                .findViewById(R.id.user_module_fp_left).performClick();

        // Robolectric's fingerprint shadow throws IllegalStateException when no authentication is
        // pending, which shows that the cancel ended it.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }

    /** The phone's fingerprint sensor, allowed to the app and holding one enrolled finger. */
    private static ShadowFingerprintManager enrolledSensor() {
        // Without this permission the app cannot use the sensor, whatever the shadow reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }
}
