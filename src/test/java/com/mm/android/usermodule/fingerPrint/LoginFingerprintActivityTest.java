/*
 * Robolectric tests of the fingerprint sign-in screen, run with no cloud stub. The Robolectric
 * fingerprint shadow stands in for the sensor, and setUp grants the permission, reports the
 * hardware as present and enrolls one fingerprint, all before any activity is built. The tests
 * then push authentication results into the shadow and check the tip text, whether the activity is
 * finishing, and its result code.
 */
package com.mm.android.usermodule.fingerPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.mm.android.usermodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class LoginFingerprintActivityTest {
    /**
     * Shadow of the fingerprint system service; the activity gets the same service through
     * getSystemService, so results pushed here reach it.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @Test
    public void aMatchingFingerSignsIn() {
        LoginFingerprintActivity activity = Robolectric.buildActivity(LoginFingerprintActivity.class).setup().get();
        // A failed match shows the try-again tip and leaves the screen open.
        sensor.authenticationFails();
        assertEquals(activity.getString(R.string.user_account_safe_fingerprint_try_again),
                ((TextView) activity.findViewById(R.id.user_module_login_fp_tips)).getText().toString());
        assertFalse(activity.isFinishing());

        // The result is asserted right after the event with no looper idle, so the success path
        // finishes the activity at once with RESULT_OK.
        sensor.authenticationSucceeds();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void thePasswordWayCancels() {
        LoginFingerprintActivity activity = Robolectric.buildActivity(LoginFingerprintActivity.class).setup().get();
        // The password button finishes with RESULT_CANCELED, not RESULT_OK.
        activity.findViewById(R.id.user_module_login_fp_password).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
