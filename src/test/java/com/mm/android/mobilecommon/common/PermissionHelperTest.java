/*
 * Checks the three outcomes of PermissionHelper.requestPermissions on a plain FragmentActivity. A
 * permission already granted goes straight to onPermissionGranted without asking the system. A
 * denial calls onDenied, and when onDenied returns false, an LCAlertDialog explaining that
 * permission appears, whose left button leads to onIgnored. Each hook appends a word to outcomes,
 * so the list's text shows which hooks ran and in what order. Denials are simulated by feeding the
 * last recorded request back into onRequestPermissionsResult.
 */
package com.mm.android.mobilecommon.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * handleDenial is what onDenied returns: true means the caller has dealt with the denial and
     * no settings dialog should appear.
     */
    private PermissionCallback callback(final boolean handleDenial) {
        return new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                outcomes.add("granted");
            }

            @Override
            public boolean onDenied() {
                outcomes.add("denied");
                return handleDenial;
            }

            @Override
            public void onIgnored() {
                outcomes.add("ignored");
            }
        };
    }

    private static void deny(FragmentActivity activity) {
        // Echoes the helper's own request code and permissions back, so the result is matched to
        // the request it made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling runs the work that the result triggers, such as committing the dialog fragment.
        ShadowLooper.idleMainLooper();
    }

    private static LCAlertDialog settingsDialog(FragmentActivity activity) {
        // Finds the dialog by type among the activity's fragments, and returns null when none is
        // shown.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LCAlertDialog) {
                return (LCAlertDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void grantedPermissionsGoStraightToOnGranted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The grant is set before the request, so the helper sees the permission as already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionHelper(activity).requestPermissions(new String[]{Manifest.permission.CAMERA}, callback(false));
        assertEquals("[granted]", outcomes.toString());
        // No recorded request proves that the system was never asked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aHandledDenialShowsNoSettingsDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Nothing is granted in this test, so the helper has to ask, and deny() can answer that
        // request.
        new PermissionHelper(activity).requestPermissions(new String[]{Manifest.permission.CAMERA}, callback(true));
        deny(activity);
        assertEquals("[denied]", outcomes.toString());
        assertNull(settingsDialog(activity));
    }

    @Test
    public void anUnhandledDenialOffersTheSettingsAndIgnoreReportsBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new PermissionHelper(activity).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, callback(false));
        deny(activity);
        LCAlertDialog dialog = settingsDialog(activity);
        assertTrue(dialog != null);
        TextView message = (TextView) dialog.getView().findViewById(R.id.tv_message);
        // The text must be the audio explanation, so the dialog's message depends on which
        // permission was denied.
        assertEquals(activity.getString(R.string.mobile_common_permission_explain_record_audio), message.getText().toString());
        // Clicking the left button must report onIgnored, after the earlier onDenied.
        dialog.getView().findViewById(R.id.tv_left_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[denied, ignored]", outcomes.toString());
    }
}
