package com.mm.android.devicemanagermodule.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The version page of a device, opened with DEVICE_UUID as the device detail page's version row
 * opens it: it shows the version the cloud reports for the device, and, as the device can be
 * upgraded, checks for a new version and offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceVersionActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        cloud = ManagerCloud.startSignedIn(new File("src/test/resources/devicemanager.json"));
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void showsTheDevicesVersion() throws Exception {
        String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
        DeviceVersionActivity activity = Robolectric.buildActivity(DeviceVersionActivity.class,
                new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
        UserCloud.settle();
        assertEquals("2.6.0", ((TextView) activity.findViewById(R.id.version_old_content)).getText().toString());
        assertEquals("2.7.0", ((TextView) activity.findViewById(R.id.version_new_content)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_upgrader).isEnabled());
    }

    @Test
    public void theUpgradeEndsWithTheNewVersionWhenTheCloudsPushArrives() throws Exception {
        // the upgrade service is bound as on a phone, so the page hears its progress
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            String uuid = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getUuid();
            DeviceVersionActivity activity = Robolectric.buildActivity(DeviceVersionActivity.class,
                    new Intent().putExtra("DEVICE_UUID", uuid)).setup().get();
            UserCloud.settle();
            activity.findViewById(R.id.btn_upgrader).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((LCAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(LCAlertDialog.class.getName()))
                    .getView().findViewById(R.id.tv_right_btn).performClick();
            // the cloud's upgrade downloads, then installs, then pushes its success
            for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            assertTrue(activity.isFinishing());
            assertEquals(activity.getString(R.string.dev_manager_update_success), ShadowToast.getTextOfLatestToast());
            assertEquals("2.7.0", ProviderManager.getDeviceCacheProvider().getDevice(uuid).getVersion());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }
}
