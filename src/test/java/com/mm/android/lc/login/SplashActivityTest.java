/*
 * Robolectric tests of the splash screen's start sequence against a stub cloud that each test
 * starts and stops. Each test builds the activity and lets pending cloud work run with
 * UserCloud.settle. It answers the declaration dialog by clicking its right button, grants the
 * storage permission through the shadow application and feeds the result back by hand. It then
 * advances the main looper so the delayed routing can fire. The tests check where routing lands,
 * that a screen left mid-wait starts nothing, and that recreation keeps one declaration dialog.
 */
package com.mm.android.lc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.ui.DeclareDialog;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.UserCloud;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start: the declaration, the storage permission, then the route to the login screen
 * for a user who has not signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Started before and stopped after every test, so no server outlives its test.
     */
    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = UserCloud.start();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void agreeingAndAllowingStorageRoutesToTheLoginScreen() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UserCloud.settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("declareDialog")).getView().findViewById(R.id.tv_right_btn).performClick();
        // The click stores false under IS_NEED_DECLARE_TIP; the default true passed here makes the
        // assertion fail if nothing was stored.
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("IS_NEED_DECLARE_TIP", true));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Both steps are needed: granting at the shadow application sets the permission, but
        // Robolectric does not deliver the result to the activity on its own, so
        // onRequestPermissionsResult is called directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Main-looper time is advanced by 1500 ms so that a routing posted with a delay within
        // that span runs; settle then lets any cloud call it started finish.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        UserCloud.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_USER_AUTO_LOGIN", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringTheWaitAfterAllowingStorageRoutesNowhere() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        UserCloud.settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("declareDialog")).getView().findViewById(R.id.tv_right_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Clears intents already queued, so the null check at the end sees only what the delayed
        // step would start.
        shadowOf(activity).clearNextStartedActivities();

        activity.onBackPressed();
        // The screen is paused, stopped and destroyed before the looper advances, so the delayed
        // step runs against a screen that is gone.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        UserCloud.settle();

        // Null means the delayed step started no activity after the screen was left.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneWithTheDeclarationShownLeavesOneFullDeclaration() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        UserCloud.settle();
        // Recreation restores the fragments the fragment manager kept, so a dialog added again on
        // creation would sit beside the restored one; the loop below counts every DeclareDialog.
        controller.recreate();
        UserCloud.settle();

        List<String> titles = new ArrayList<>();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeclareDialog) {
                TextView title = (TextView) fragment.getView().findViewById(R.id.tv_title);
                // A dialog whose title is hidden adds an empty string, so a restored copy without
                // its title makes the list differ from the single expected title.
                titles.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
            }
        }
        // Passes only with exactly one DeclareDialog whose visible title is the declaration title.
        assertEquals(Collections.singletonList(controller.get().getString(R.string.declare_title)), titles);
    }
}
