package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.business.util2.BusinessFacade;
import com.mm.android.lc.update.UpdateDownService;
import com.mm.android.mobilecommon.error.ErrorHelper;
import com.mm.android.mobilecommon.exception.BusinessException;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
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

    private static void type(UserLoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
    }

    @Test
    public void signsInAndStoresTheUser() throws Exception {
        UserLoginActivity activity = open();
        type(activity, "alice", "alice123");
        activity.findViewById(R.id.login_login).performClick();
        UserCloud.settle();

        assertTrue(activity.isFinishing());
        assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
        assertEquals(1001L, ProviderFactory.getAccountProvider().getUserInfo().getUserId());
        assertEquals("Alice", ProviderFactory.getAccountProvider().getUserInfo().getNickName());
    }

    @Test
    public void aWrongPasswordShowsTheCloudsError() throws Exception {
        UserLoginActivity activity = open();
        type(activity, "alice", "wrong-password");
        activity.findViewById(R.id.login_login).performClick();
        UserCloud.settle();

        assertFalse(activity.isFinishing());
        // the cloud answers 1100, which the client maps to 2001
        assertEquals(ErrorHelper.getErrorMessage(new BusinessException(2001, "wrong password"), activity), ShadowToast.getTextOfLatestToast());
        assertFalse(ProviderFactory.getAccountProvider().isLoggedIn());
        assertTrue(activity.findViewById(R.id.login_login).isEnabled());
    }

    /** Opened after signing out (both fields empty), Log in is off until both hold text. */
    @Test
    public void afterSigningOutLoginIsOffUntilBothFieldsHoldText() throws Exception {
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
        cloud.stop();
        cloud = CloudServer.start(0, new File("src/test/resources/com/mm/android/usermodule/login/newer_version.json"));
        BusinessFacade.getInstance().setHost2(cloud.host());
        UserLoginActivity activity = open();
        type(activity, "alice", "alice123");
        activity.findViewById(R.id.login_login).performClick();
        UserCloud.settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateDownService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://update.invalid/lc-1.1.0.apk", download.getStringExtra("URL_TAG"));
    }
}
