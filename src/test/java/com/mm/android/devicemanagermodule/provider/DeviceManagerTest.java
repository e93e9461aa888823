/*
 * Checks that the device cache follows the signed-in account. After the first sign-in CAM0001 is
 * cached and the provider reports ready. Signing in as bob and reloading the devices then removes
 * it.
 */
package com.mm.android.devicemanagermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account's device list in the business layer's cache: a later sign-in's list replaces the
 * earlier account's devices, and the list counts as loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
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
    public void anotherAccountsListReplacesTheDevices() throws Exception {
        assertEquals("Living room", ProviderManager.getDeviceCacheProvider().getDevice("CAM0001").getName());
        assertTrue(ProviderManager.getDeviceProvider().isReady());

        UserCloud.signIn("bob", "bob123");
        // The reload runs after the second sign-in, so it fetches bob's list, and that list
        // replaces the cache.
        DeviceManager.getInstance().loadDevices();
        assertNull(ProviderManager.getDeviceCacheProvider().findDevice("CAM0001"));
        // The device's channels must go too, leaving an empty list with no stale entries.
        assertEquals(0, ProviderManager.getChannelCacheProvider().getChannelsByDevice("CAM0001").size());
    }
}
