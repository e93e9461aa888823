/*
 * Checks that navigating to the live view through ARouter sends a wake-up only to a device whose
 * ability list holds Dormant. After signing in, the test adds Dormant to CAM0001's abilities and
 * writes the whole device list into the device cache, where the interceptor can see it. It opens
 * the live view for NVR0001 and then for CAM0001, and polls the server's record of the actions
 * sent to each device.
 */
package com.mm.android.unifiedapimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * The route tables' interceptors act on the navigations that the screens make through ARouter.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteInterceptorsTest {

    @Test
    public void openingTheLiveViewOfADormantOnlineDeviceWakesItUp() throws Exception {
        CloudServer cloud = UserCloud.start();
        try {
            UserCloud.signIn("alice", "alice123");
            List<DHDevice> devices = ProviderFactory.getDHDeviceNetProvider().toDHDevices(
                    ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1));
            for (DHDevice device : devices) {
                if (device.getDeviceId().equals("CAM0001")) {
                    // Abilities are a comma-separated string, so the flag is appended with a
                    // leading comma.
                    device.setAbility(device.getAbility() + ",Dormant");
                }
            }
            ProviderFactory.getDeviceCacheManager().updateDevices(devices);

            // NVR0001 has no Dormant ability (and is offline): its live view wakes nothing
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withString("CHANNEL_UUID", "NVR0001$0").navigation();
            // Waits until the interceptors, which run off the main thread, have let the start
            // through.
            assertNotNull(UserCloud.startedActivity());
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withString("CHANNEL_UUID", "CAM0001$0").navigation();
            assertNotNull(UserCloud.startedActivity());
            // The wake-up is sent asynchronously, so the server is polled for up to 15 seconds.
            UserCloud.settleUntil(() -> !cloud.actionsSentTo("CAM0001").isEmpty(), 15000);
            // Exactly one action, the wake-up; opening the live view sends nothing else to this
            // device.
            assertEquals(Collections.singletonList("transfer.device.Wakeup"), cloud.actionsSentTo("CAM0001"));
            assertTrue(cloud.actionsSentTo("NVR0001").isEmpty());
        } finally {
            cloud.stop();
        }
    }
}
