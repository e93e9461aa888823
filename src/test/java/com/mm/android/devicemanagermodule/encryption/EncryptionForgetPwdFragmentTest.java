/*
 * Drives video encryption's forgot-password flow for camera CAM0001. The setup clicks the forgot
 * row on the encryption page, builds the activity that click started, asks for a code and waits
 * until the cloud records one for the phone number. Each test then types into the same field
 * either the recorded code or one that cannot match it. It then checks whether the new-password
 * page appears. The fields are filled by the setup, so it must finish before a test uses them.
 */
package com.mm.android.devicemanagermodule.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.business.impl.BusinessServiceHolder;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Video encryption's Forgot password: the page stays on the code sent to alice's phone; the right
 * code goes on to set a new password, which the cloud then takes as the device's key, and a wrong
 * one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionForgetPwdFragmentTest {
    private CloudServer cloud;
    private EncryptionPasswordActivity activity;
    /**
     * A compound view whose child 0 is the send-code button and child 1 the text box the tests
     * type into.
     */
    private ViewGroup codeField;

    @Before
    public void openForgotPassword() throws Exception {
        cloud = ManagerCloud.startSignedIn();
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        VideoEncryptionActivity page = Robolectric.buildActivity(VideoEncryptionActivity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        page.findViewById(R.id.rl_forget_password).performClick();
        // The click only records the intent and nothing launches it, so the next line builds the
        // activity from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(EncryptionPasswordActivity.class, started).setup().get();
        UserCloud.settle();
        assertFalse(activity.isFinishing());
        codeField = (ViewGroup) activity.findViewById(R.id.et_valid_code);
        codeField.getChildAt(0).performClick();
        // Waits up to 15000 ms for the cloud to record a code for that number; the tests read the
        // code from the cloud rather than from the UI.
        UserCloud.settleUntil(() -> cloud.validCodeSentTo("13800000001") != null, 15000);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void theRightCodeGoesOnToSetANewPassword() throws Exception {
        ((EditText) codeField.getChildAt(1)).setText(cloud.validCodeSentTo("13800000001"));
        activity.findViewById(R.id.update_auth_code).performClick();
        // The new-password field only exists once the code is accepted and the next page is shown,
        // so its appearance marks success.
        UserCloud.settleUntil(() -> activity.findViewById(R.id.acc_modify_new_password) != null, 15000);

        // the code page stays below, hidden, with its own title
        View passwordPage = activity.getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        ((EditText) passwordPage.findViewById(R.id.acc_modify_new_password)).setText("xyz789");
        passwordPage.findViewById(R.id.mobile_common_title_right).performClick();
        UserCloud.settleUntil(activity::isFinishing, 15000);

        assertEquals("Encryption password changed", ShadowToast.getTextOfLatestToast());
        // Verifies the new key through the business layer, so the change is checked beyond what
        // the page shows.
        assertTrue(BusinessServiceHolder.getInstance().verifySecretKey("CAM0001", "xyz789").isValid());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        // Picks a code that cannot match: 111111 if the sent code happens to be 000000, otherwise
        // 000000.
        String wrong = "000000".equals(cloud.validCodeSentTo("13800000001")) ? "111111" : "000000";
        ((EditText) codeField.getChildAt(1)).setText(wrong);
        activity.findViewById(R.id.update_auth_code).performClick();
        UserCloud.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 15000);

        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // With no new-password field, the flow stayed on the code page.
        assertNull(activity.findViewById(R.id.acc_modify_new_password));
        assertFalse(activity.isFinishing());
    }
}
