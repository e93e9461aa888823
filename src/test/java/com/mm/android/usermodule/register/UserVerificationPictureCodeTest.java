/*
 * A single Robolectric test that starts its own cloud stub and stops it in a finally block, since
 * the class has no setUp or tearDown. It opens the forgot-password flow, submits the account step
 * three times, and after each request backs out of the code step without using the code. A fourth
 * submit then brings up the picture-code dialog instead of a new phone code. Once the right
 * picture code from the stub is confirmed, the next submit sends a fresh phone code.
 */
package com.mm.android.usermodule.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.mm.android.usermodule.widget.LoginNoticeDialog;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password's code request, once 3 codes were sent to the phone and none used: the cloud
 * asks for a picture code, and the request goes through once the right one is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVerificationPictureCodeTest {

    /**
     * Returns the view of the fragment currently in the container; it throws if the container is
     * empty.
     */
    private static View step(UserVerificationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
    }

    @Test
    public void aFourthCodeRequestAsksForAPictureCode() throws Exception {
        CloudServer cloud = UserCloud.start();
        try {
            Intent intent = new Intent().putExtra("USER_VERIFICATION_TYPE", VerificationUtils.addValues(0, 1));
            UserVerificationActivity activity = Robolectric.buildActivity(UserVerificationActivity.class, intent).setup().get();
            ((EditText) step(activity).findViewById(R.id.account_username)).setText("13800000002");
            ((EditText) step(activity).findViewById(R.id.account_password)).setText("Bob2024cam");
            // Each round requests a code, waits for the code step, then goes back; idling the main
            // looper finishes the back navigation so the next click lands on the account step.
            for (int i = 0; i < 3; i++) {
                step(activity).findViewById(R.id.submit_button).performClick();
                UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Keeps the third code so the test can tell whether a later request sent another one.
            String third = cloud.validCodeSentTo("13800000002");

            step(activity).findViewById(R.id.submit_button).performClick();
            UserCloud.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LOGIN_NOTICE_DIALOG") != null, 5000);
            LoginNoticeDialog dialog = (LoginNoticeDialog) activity.getSupportFragmentManager().findFragmentByTag("LOGIN_NOTICE_DIALOG");
            // The stub still holds the third code, so the fourth request sent nothing to the
            // phone.
            assertEquals(third, cloud.validCodeSentTo("13800000002"));
            ImageView picture = dialog.getView().findViewById(R.id.user_module_notice_code_image);
            UserCloud.settleUntil(() -> picture.getDrawable() != null, 5000);
            ((EditText) dialog.getView().findViewById(R.id.user_module_notice_code_input)).setText(cloud.validCodeSentTo("image"));
            dialog.getView().findViewById(R.id.user_module_notice_confirm).performClick();
            UserCloud.settleUntil(() -> !dialog.isAdded(), 5000);
            assertFalse(dialog.isAdded());

            step(activity).findViewById(R.id.submit_button).performClick();
            UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
            // The request after the picture check sends a new phone code, different from the
            // third.
            assertNotEquals(third, cloud.validCodeSentTo("13800000002"));
        } finally {
            cloud.stop();
        }
    }
}
