/*
 * Opens the device detail page the way the router does. ARouter performs the navigation,
 * UserCloud.startedActivity returns the intent that was started, and that intent is built into a
 * real activity and settled before its rows are read. The rows are found by position, as children
 * of the delete button's parent.
 */
package com.mm.android.devicemanagermodule.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.msg.DeviceDetailMsgActivity;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device detail page, opened by its route with DEVICE_UUID as the device list opens it: its
 * rows show the device's name and the version the cloud reports, and the name row opens the
 * device's information page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn();
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheDeviceRowsAndOpensItsInformation() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        ARouter.getInstance().build("/DeviceModule/activity/DeviceDetailActivity").withString("DEVICE_UUID", uuid)
                .navigation(RuntimeEnvironment.getApplication());
        Intent started = UserCloud.startedActivity();
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class, started).setup().get();
        UserCloud.settle();

        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.cam_delete_tv).getParent();
        // Rows are picked by index, so a change in row order breaks these casts or the asserted
        // values.
        CommonItem nameRow = (CommonItem) rows.getChildAt(0);
        CommonItem versionRow = (CommonItem) rows.getChildAt(1);
        // The version row's getName text is the version string itself.
        assertEquals("2.6.0", versionRow.getName());
        assertTrue(activity.findViewById(R.id.cam_delete_tv).isShown());

        nameRow.performClick();
        // The name row starts the information page for a result. The intent is therefore taken
        // from the for-result queue, and it must carry the same DEVICE_UUID.
        Intent info = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeviceDetailMsgActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(uuid, info.getStringExtra("DEVICE_UUID"));
    }
}
