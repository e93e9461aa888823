/*
 * Checks that the account data export screen shows the signed-in user's nickname. It also checks
 * that applying for the export opens the change screen with the expected verification type.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoExportActivityTest {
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
    public void showsTheAccountAndAppliesByEmail() {
        AccountInfoExportActivity activity = Robolectric.buildActivity(AccountInfoExportActivity.class).setup().get();
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.account_info_nickname_tv)).getText().toString());

        // Tapping apply only starts the next screen; no cloud call is awaited.
        activity.findViewById(R.id.user_account_apply_export).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChangeActivity.class.getName(), next.getComponent().getClassName());
        // The extra must equal what VerificationUtils.addValues builds from these two values; a
        // missing extra reads as 0 and fails the check.
        assertEquals(VerificationUtils.addValues(1073741824, 7), next.getIntExtra("USER_VERIFICATION_TYPE", 0));
    }
}
