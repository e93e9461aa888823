/*
 * Checks that applying to cancel a signed-in account that owns devices ends on the failure page
 * with the bound-device row shown. Each test starts a fresh server and signs in. The result is
 * read from the fragment that currently fills the container R.id.comment.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {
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
    public void anAccountWithDevicesCannotBeCancelled() throws Exception {
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        activity.findViewById(R.id.user_module_cancellation_apply).performClick();
        // The cancellation request is answered off the main thread, so the test waits up to 5
        // seconds for the failure fragment.
        UserCloud.settleUntil(() -> top(activity) instanceof CancellationFailedFragment, 5000);

        assertTrue(top(activity) instanceof CancellationFailedFragment);
        assertEquals(View.VISIBLE, top(activity).getView().findViewById(R.id.has_bind_dev_rl).getVisibility());
    }

    /**
     * Returns null while the container holds no fragment.
     */
    private static Fragment top(AccountCancellationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.comment);
    }
}
