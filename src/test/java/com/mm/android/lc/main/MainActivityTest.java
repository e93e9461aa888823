package com.mm.android.lc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemainpage.p_mainpage.DeviceMainFragment;
import com.mm.android.devicemodule.devicemainpage.p_mainpage.DeviceMainNoLoginFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BottomMenuDialog;
import com.mm.android.lc.friendmanager.MyFriendAddMessageActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /** Signs alice in and opens the main screen as the login routes to it. */
    private ActivityController<MainActivity> signedIn() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        Bundle extras = new Bundle();
        extras.putBoolean("isFirstLogin", true);
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(extras).navigation();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(routed);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, routed).setup();
        UserCloud.settle();
        return controller;
    }

    /**
     * After a sign-in the login routes to the main screen: it opens on the device list tab (the
     * home tab selected) whose list, under the title bar, shows the devices' rows and whose add asks
     * for the camera, and the mine tab
     * shows the signed-in mine page, its rows with a height and a label.
     */
    @Test
    public void opensOnTheDeviceTabAfterSignIn() throws Exception {
        ActivityController<MainActivity> controller = signedIn();
        MainActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof DeviceMainFragment);
        assertFalse(activity.findViewById(R.id.tab_home_layout).isEnabled());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.device_list)).getRefreshableView();
        UserCloud.settleUntil(() -> list.getChildCount() > list.getHeaderViewsCount(), 5000);
        assertTrue(list.getChildCount() > list.getHeaderViewsCount());
        // alice has a phone: adding a device asks for the camera, not for a phone to be bound
        ((DeviceMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).checkPermissionAndAdd(null);
        UserCloud.settle();
        assertEquals("android.permission.CAMERA", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.findViewById(R.id.tab_mine_layout).performClick();
        UserCloud.settle();
        assertFalse(activity.findViewById(R.id.tab_mine_layout).isEnabled());
        TextView friends = activity.findViewById(R.id.my_friend_tv);
        assertEquals(activity.getString(R.string.mine_friends), friends.getText().toString());
        assertTrue(activity.findViewById(R.id.my_friend_item).getHeight() > 0);
        controller.pause().stop().destroy();
    }

    /**
     * Me -> avatar -> Choose from the album: the picture the album picks (answered to the request
     * Me's fragment made) is uploaded and becomes the account's avatar.
     */
    @Test
    public void anAvatarPickedFromMeIsSaved() throws Exception {
        ActivityController<MainActivity> controller = signedIn();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_mine_layout).performClick();
        UserCloud.settle();
        activity.findViewById(R.id.account_head).performClick();
        UserCloud.settle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BottomMenuDialog.class.getSimpleName());
        ArrayList<View> items = new ArrayList<>();
        menu.getDialog().getWindow().getDecorView().findViewsWithText(items, activity.getString(R.string.user_account_info_select_from_album),
                View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        UserCloud.settle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        String prefix = cloud.url() + "/files/";
        UserCloud.settleUntil(() -> String.valueOf(ProviderFactory.getAccountProvider().getLocalUserInfo().getUserIcon().avatarUrl).startsWith(prefix), 15000);
        assertTrue(String.valueOf(ProviderFactory.getAccountProvider().getLocalUserInfo().getUserIcon().avatarUrl).startsWith(prefix));
        controller.pause().stop().destroy();
    }

    /**
     * A tapped push relaunches the running main screen with the push's extras: the new push (a
     * friend request) is handled, and opens the friend requests.
     */
    @Test
    public void aPushThatRelaunchesTheMainScreenIsHandled() throws Exception {
        ActivityController<MainActivity> controller = signedIn();
        MainActivity activity = controller.get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Intent push = new Intent(activity, MainActivity.class);
        push.putExtra("pushAction", "refresh_message");
        push.putExtra("MESSAGE_CONTENT", "{\"msgType\":\"friendAddRequest\"}");
        controller.newIntent(push);
        UserCloud.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MyFriendAddMessageActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    /**
     * Signed out, the main screen recreated (the phone turned) shows one signed-out home, the one
     * it kept, and not a second one over it.
     */
    @Test
    public void aRecreatedSignedOutHomeIsShownOnce() throws Exception {
        cloud = UserCloud.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UserCloud.settle();
        controller.recreate();
        UserCloud.settle();
        int homes = 0;
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DeviceMainNoLoginFragment) {
                homes++;
            }
        }
        assertEquals(1, homes);
        controller.pause().stop().destroy();
    }
}
