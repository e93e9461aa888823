/*
 * Robolectric tests of the bind-or-change screen, opened with the verification-type extra built by
 * VerificationUtils.addValues. Each test types an email address, submits it, waits for the code
 * step to appear, types the code the stub recorded for that address, then waits for the activity
 * to finish with RESULT_OK. The screen is a stack of steps held in the R.id.comment container, so
 * the step helper is called again after every transition instead of keeping an old view. The bind
 * test also checks the protocol tick that gates submit and reads the email back from the cloud.
 */
package com.mm.android.usermodule.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.provider.AccountManager;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserChangeActivityTest {
    /**
     * Stub server started before each test; the tests also query it for codes it has sent.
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

    /**
     * Returns the view of whichever fragment currently sits in the container; this view changes
     * when the flow moves from the input step to the code step.
     */
    private static View step(UserChangeActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.comment);
        return top.getView();
    }

    @Test
    public void bindsAnEmailWithItsCode() throws Exception {
        // as the account screen's Bind on the email row opens it (email flag, type 3)
        Intent intent = new Intent().putExtra("USER_VERIFICATION_TYPE", VerificationUtils.addValues(1073741824, 3));
        UserChangeActivity activity = Robolectric.buildActivity(UserChangeActivity.class, intent).setup().get();
        ((EditText) step(activity).findViewById(R.id.user_module_change_input)).setText("bob@example.com");
        // A well-formed email alone does not enable submit; the protocol box must also be ticked.
        assertFalse(step(activity).findViewById(R.id.submit_button).isEnabled());
        step(activity).findViewById(R.id.protocol).performClick();
        assertTrue(step(activity).findViewById(R.id.submit_button).isEnabled());

        step(activity).findViewById(R.id.submit_button).performClick();
        // The code step is recognised by its input_view being present in the top fragment; the
        // wait stops after 5000 ms.
        UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
        ((EditText) step(activity).findViewById(R.id.input_view)).setText(cloud.validCodeSentTo("bob@example.com"));
        step(activity).findViewById(R.id.submit_button).performClick();
        // The flow ends with the activity finishing itself, so the test waits on isFinishing
        // before it reads the result.
        UserCloud.settleUntil(activity::isFinishing, 5000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // refreshUserInfo fetches the profile again, so the email checked here comes from the
        // cloud and not from the screen.
        assertEquals("bob@example.com", AccountManager.getInstance().refreshUserInfo().getEmail());
    }

    @Test
    public void exportsTheAccountInfoToTheVerifiedEmail() throws Exception {
        // as the export screen's Apply opens it (email flag, type 7)
        Intent intent = new Intent().putExtra("USER_VERIFICATION_TYPE", VerificationUtils.addValues(1073741824, 7));
        UserChangeActivity activity = Robolectric.buildActivity(UserChangeActivity.class, intent).setup().get();
        ((EditText) step(activity).findViewById(R.id.user_module_change_input)).setText("bob@example.org");
        // This flow submits without the protocol tick that the bind flow needed.
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
        ((EditText) step(activity).findViewById(R.id.input_view)).setText(cloud.validCodeSentTo("bob@example.org"));
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settleUntil(activity::isFinishing, 5000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the cloud took the code: it is used up
        assertNull(cloud.validCodeSentTo("bob@example.org"));
    }
}
