package com.mm.android.lc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemainpage.p_mainpage.DeviceMainFragment;
import com.mm.android.lc.R;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CloudServer cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * After a sign-in the login routes to the main screen: it opens on the device list tab (the
     * home tab selected) whose list, under the title bar, shows the devices' rows and whose add asks
     * for the camera, and the mine tab
     * shows the signed-in mine page, its rows with a height and a label.
     */
    @Test
    public void opensOnTheDeviceTabAfterSignIn() throws Exception {
        cloud = UserCloud.start();
        UserCloud.signIn("alice", "alice123");
        Bundle extras = new Bundle();
        extras.putBoolean("isFirstLogin", true);
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(extras).navigation();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(routed);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, routed).setup();
        MainActivity activity = controller.get();
        UserCloud.settle();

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
}
