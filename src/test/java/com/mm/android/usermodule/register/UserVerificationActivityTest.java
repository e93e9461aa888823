/*
 * Robolectric tests of the register and forgot-password flow, opened with the verification-type
 * extra built by VerificationUtils.addValues, against a cloud stub started before each test and
 * stopped after it. The flow is a stack of steps in the R.id.comment container: the account step
 * takes a phone number and password, and submit moves to the code step. The helpers re-read the
 * top step after each transition, type the code the stub recorded and settle its replies. Results
 * are checked through the toast, the activity's result, and a later sign-in with the new
 * credentials.
 */
package com.mm.android.usermodule.register;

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

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.verification.VerificationUtils;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserVerificationActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Opened as the login screen's Register (usage 0) and Forgot password (usage 1) open it. */
    private static UserVerificationActivity open(int usage) {
        // The usage value is packed with addValues, with 0 as the first value.
        Intent intent = new Intent().putExtra("USER_VERIFICATION_TYPE", VerificationUtils.addValues(0, usage));
        return Robolectric.buildActivity(UserVerificationActivity.class, intent).setup().get();
    }

    /** The step on top. */
    private static View step(UserVerificationActivity activity) {
        // Returns null if the container holds no fragment, so callers rely on a step always being
        // shown.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.comment);
        return top.getView();
    }

    private static void enterAccount(UserVerificationActivity activity, String phone, String password) {
        ((EditText) step(activity).findViewById(R.id.account_username)).setText(phone);
        ((EditText) step(activity).findViewById(R.id.account_password)).setText(password);
    }

    /**
     * Types the code, submits it and settles the stub's reply; callers check the result
     * afterwards.
     */
    private static void enterCode(UserVerificationActivity activity, String code) throws Exception {
        ((EditText) step(activity).findViewById(R.id.input_view)).setText(code);
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settle();
    }

    /**
     * Signs in through UserCloud and asserts the account provider reports signed in.
     */
    private static void signsIn(String account, String password) throws Exception {
        UserCloud.signIn(account, password);
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
    }

    @Test
    public void registersWithTheCodeSentToThePhone() throws Exception {
        UserVerificationActivity activity = open(0);
        enterAccount(activity, "13800000009", "Home2024cam");
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
        String code = cloud.validCodeSentTo("13800000009");
        // The stub sends six-digit codes.
        assertEquals(6, code.length());

        // A wrong code, chosen so it cannot equal the real one, leaves the activity open.
        enterCode(activity, code.equals("000000") ? "111111" : "000000");
        assertFalse(activity.isFinishing());

        enterCode(activity, code);
        assertEquals(activity.getString(R.string.user_register_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the registered account as a UniAccountUniversalInfo under
        // USER_VERIFICATION_PARAMETER.
        UniAccountUniversalInfo info = (UniAccountUniversalInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("USER_VERIFICATION_PARAMETER");
        assertEquals("13800000009", info.getAccount());
        // Signing in with the new phone number and password shows the account was created on the
        // cloud.
        signsIn("13800000009", "Home2024cam");
    }

    @Test
    public void registersWithTheCountryAfterSwitchingMethods() throws Exception {
        UserVerificationActivity activity = open(0);
        // Switches the method twice, running pending transactions after each click so the next
        // click reaches the newly shown step.
        for (int i = 0; i < 2; i++) {
            step(activity).findViewById(R.id.change_method).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        enterAccount(activity, "13800000009", "Home2024cam");
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
        enterCode(activity, cloud.validCodeSentTo("13800000009"));
        signsIn("13800000009", "Home2024cam");
        // The registered profile must carry the country "CN".
        assertEquals("CN", ProviderFactory.getAccountProvider().getUserInfo().getCountry());
    }

    @Test
    public void aTooSimplePasswordSendsNoCode() throws Exception {
        UserVerificationActivity activity = open(0);
        enterAccount(activity, "13800000009", "12345678");
        step(activity).findViewById(R.id.submit_button).performClick();
        // A password refused as too simple gets a toast, and the stub has recorded no code for the
        // phone.
        UserCloud.settle();
        assertEquals(activity.getString(R.string.user_register_or_forget_pwd_pwd_setted_too_simple), ShadowToast.getTextOfLatestToast());
        assertNull(cloud.validCodeSentTo("13800000009"));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        UserVerificationActivity activity = open(1);
        // This phone number belongs to an existing account, which later signs in by its user name.
        enterAccount(activity, "13800000002", "Bob2024cam");
        step(activity).findViewById(R.id.submit_button).performClick();
        UserCloud.settleUntil(() -> step(activity).findViewById(R.id.input_view) != null, 5000);
        enterCode(activity, cloud.validCodeSentTo("13800000002"));
        assertEquals(activity.getString(R.string.user_forget_pwd_forget_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Signing in with the new password shows the reset was applied to that account.
        signsIn("bob", "Bob2024cam");
    }
}
