/*
 * Robolectric tests of the sign-in screen against a cloud stub that is started before each test
 * and stopped after it. Tests open the screen with the auto-login extra, type credentials with the
 * type helper, press Log in and settle the stub's work before checking the outcome. They cover a
 * successful sign-in, the sequence of error tips and the picture-code dialog that follows repeated
 * failures, when Log in is enabled, and the update dialog's download. The update test swaps the
 * stub for one loaded from a JSON file, so the cloud field must point at the running server for
 * tearDown to stop it.
 */
package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.widget.LoginNoticeDialog;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    /**
     * Reassigned by the update test, so tearDown always stops whichever server is running.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = UserCloud.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Opened as the launch screen opens it. */
    private static UserLoginActivity open() {
        Intent intent = new Intent().putExtra("IS_USER_AUTO_LOGIN", true);
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    /**
     * Each setText fires the screen's text watchers, which decide whether Log in is enabled, as
     * the enablement tests check.
     */
    private static void type(UserLoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
    }

    @Test
    public void signsInAndStoresTheUser() throws Exception {
        UserLoginActivity activity = open();
        type(activity, "alice", "alice123");
        activity.findViewById(R.id.login_login).performClick();
        // Lets the sign-in request and its reply complete before the assertions run.
        UserCloud.settle();

        assertTrue(activity.isFinishing());
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
        // These are the user id and nickname the stub holds for this account.
        assertEquals(1001L, ProviderFactory.getAccountProvider().getUserInfo().getUserId());
        assertEquals("Alice", ProviderFactory.getAccountProvider().getUserInfo().getNickName());
    }

    /**
     * Wrong passwords in a row show the cloud's count of them (failNum) as the page's tips; after 3
     * the cloud asks for a picture code, which refuses a wrong code with a new picture and, right,
     * lets the next sign-in through.
     */
    @Test
    public void wrongPasswordsShowTheTipsThenThePictureCode() throws Exception {
        UserLoginActivity activity = open();
        TextView tip = activity.findViewById(R.id.login_error_tip);
        // Index i holds the tip expected after failure i+1: the incorrect-credentials text after
        // the first, the forgot-password hint after the second and third.
        int[] tips = {R.string.user_pwd_login_incorrect_username_or_password, R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed,
                R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed};
        for (int expected : tips) {
            type(activity, "alice", "wrong-password");
            activity.findViewById(R.id.login_login).performClick();
            UserCloud.settle();
            assertEquals(activity.getString(expected), tip.getText().toString());
        }
        type(activity, "alice", "wrong-password");
        activity.findViewById(R.id.login_login).performClick();
        // After three failures the fourth wrong password raises the picture-code dialog, which is
        // looked up by its fragment tag.
        UserCloud.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("LOGIN_NOTICE_DIALOG") != null, 5000);
        LoginNoticeDialog dialog = (LoginNoticeDialog) activity.getSupportFragmentManager().findFragmentByTag("LOGIN_NOTICE_DIALOG");
        ImageView picture = dialog.getView().findViewById(R.id.user_module_notice_code_image);
        // The picture loads asynchronously, so the test waits for a drawable before reading the
        // code.
        UserCloud.settleUntil(() -> picture.getDrawable() != null, 5000);
        EditText code = dialog.getView().findViewById(R.id.user_module_notice_code_input);

        // The stub records the current picture code under the key "image".
        String shown = cloud.validCodeSentTo("image");
        Drawable first = picture.getDrawable();
        // Chooses a wrong code that cannot match: if the real one is "0000" the test types "1111",
        // otherwise "0000".
        code.setText(shown.equals("0000") ? "1111" : "0000");
        dialog.getView().findViewById(R.id.user_module_notice_confirm).performClick();
        // A refused code loads a new picture, which is detected by the drawable no longer being
        // the same object as the first.
        UserCloud.settleUntil(() -> picture.getDrawable() != first, 5000);
        assertTrue(dialog.isAdded());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.user_module_notice_error_tip).getVisibility());

        // Reads the code again because the refusal replaced it with a new one.
        code.setText(cloud.validCodeSentTo("image"));
        dialog.getView().findViewById(R.id.user_module_notice_confirm).performClick();
        UserCloud.settleUntil(() -> !dialog.isAdded(), 5000);
        assertFalse(dialog.isAdded());

        // With the picture code accepted, the correct password now signs in.
        type(activity, "alice", "alice123");
        activity.findViewById(R.id.login_login).performClick();
        UserCloud.settle();
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    /** Opened after signing out (both fields empty), Log in is off until both hold text. */
    @Test
    public void afterSigningOutLoginIsOffUntilBothFieldsHoldText() throws Exception {
        // Signing in and then out puts the app in the signed-out state before the screen is
        // opened.
        UserCloud.signIn("alice", "alice123");
        ProviderFactory.getAccountProvider().logout();
        UserLoginActivity activity = open();
        assertFalse(activity.findViewById(R.id.login_login).isEnabled());
        type(activity, "alice", "alice123");
        assertTrue(activity.findViewById(R.id.login_login).isEnabled());
    }

    @Test
    public void anEmptyPasswordKeepsLoginOff() {
        UserLoginActivity activity = open();
        type(activity, "alice", "alice123");
        assertTrue(activity.findViewById(R.id.login_login).isEnabled());
        ((EditText) activity.findViewById(R.id.login_password)).setText("");
        assertFalse(activity.findViewById(R.id.login_login).isEnabled());
    }

    @Test
    public void updateOnTheNewVersionDialogDownloadsItsApk() throws Exception {
        // Replaces the default stub with one loaded from newer_version.json on port 0 (any free
        // port), then points BusinessFacade at its host so the app talks to it.
        cloud.stop();
        cloud = CloudServer.start(0, new File("src/test/resources/com/mm/android/usermodule/login/newer_version.json"));
        BusinessFacade.getInstance().setHost(cloud.host());
        UserLoginActivity activity = open();
        type(activity, "alice", "alice123");
        activity.findViewById(R.id.login_login).performClick();
        // This wait allows 10000 ms, twice the limit used elsewhere.
        UserCloud.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, which starts the download
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateDownService.class.getName(), download.getComponent().getClassName());
        // The URL_TAG extra carries the apk address taken from the JSON reply.
        assertEquals("http://update.invalid/lc-1.1.0.apk", download.getStringExtra("URL_TAG"));
    }
}
