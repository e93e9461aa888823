/*
 * Robolectric tests of the change-password screen against a cloud stub that is started and signed
 * in before each test and stopped after it. Both tests go through the change helper and then check
 * the toast shown. Each then signs in again to confirm which password the cloud now holds.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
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

    /**
     * Builds a fresh screen, fills the old and new password fields, taps done and waits for a
     * toast, and returns the activity so callers can resolve string resources from it.
     */
    private static UpdatePasswordActivity change(String oldPassword, String newPassword) throws Exception {
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_module_modify_passwd_old_et)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.user_module_modify_passwd_new_et)).setText(newPassword);
        activity.findViewById(R.id.user_module_modify_passwd_done_btn).performClick();
        // Success and refusal both end in a toast, so waiting for any toast text covers both
        // outcomes; the wait gives up after 5000 ms.
        UserCloud.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return activity;
    }

    @Test
    public void changesThePassword() throws Exception {
        UpdatePasswordActivity activity = change("alice123", "Cam2024home");
        assertEquals(activity.getString(R.string.user_account_safe_modify_password_success), ShadowToast.getTextOfLatestToast());
        // Signing in with the new password shows that the cloud stored it, which the toast alone
        // does not prove.
        UserCloud.signIn("alice", "Cam2024home");
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
    }

    @Test
    public void refusesATooSimplePassword() throws Exception {
        // An all-digit password is refused by the screen as too simple.
        UpdatePasswordActivity activity = change("alice123", "12345678");
        assertEquals(activity.getString(R.string.user_register_or_forget_pwd_pwd_setted_too_simple), ShadowToast.getTextOfLatestToast());
        // The old password still signs in, so the refusal left the stored password unchanged.
        UserCloud.signIn("alice", "alice123");
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
    }
}
