/*
 * Checks that the ARouter route tables resolve the providers that ProviderFactory hands out and
 * that the first screens' providers work against the cloud server. The first test only looks each
 * provider up. The second starts the server through UserCloud, which clears the account singleton
 * and the device cache. It then signs in, reads the user's token and lists the account's devices
 * by id.
 */
package com.mm.android.unifiedapimodule;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.unifiedapimodule.setting.SettingBase;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProviderFactoryRoutesTest {

    /**
     * Each getter navigates by route path and casts to its interface: a path the tables miss gives
     * null, a provider of another type a ClassCastException.
     */
    @Test
    public void theBridgeProvidersResolveByPathToTheTypesProviderFactoryCastsTo() {
        // A null here means the route path for that getter is missing from the tables; a wrong
        // type would already have thrown inside the getter.
        assertNotNull(ProviderFactory.getAPPProvider());
        assertNotNull(ProviderFactory.getFuncControlProvider());
        assertNotNull(ProviderFactory.getUserProvider());
        assertNotNull(ProviderFactory.getAccountCustomProvider());
        assertNotNull(ProviderFactory.getAdvertiseProvider());
        assertNotNull(ProviderFactory.getChannelProvider());
        assertNotNull(ProviderFactory.getDHDeviceCustomProvider());
        assertNotNull(ProviderFactory.getDeviceAddCustomProvider());
        assertNotNull(ProviderFactory.getDeviceProvider());
        assertNotNull(ProviderFactory.getDoorLockProvider());
        assertNotNull(ProviderFactory.getDownloadDbProvider());
        assertNotNull(ProviderFactory.getOrderProvider());
        assertNotNull(ProviderFactory.getP2PProvider());
        assertNotNull(ProviderFactory.getRecordProvider());
        assertNotNull(ProviderFactory.getReportProvider());
        assertNotNull(ProviderFactory.getShareProvider());
        assertNotNull(ProviderFactory.getStatisticsProvider());
        assertNotNull(ProviderFactory.getFunctionConfigProvider());
        assertNotNull(ProviderFactory.getServerConfigProvider());
        assertNotNull(ProviderFactory.getPushConfigProvider());
        assertNotNull(ProviderFactory.getDeviceCacheManager());
        assertNotNull(ProviderFactory.getDHDeviceNetProvider());
        assertNotNull(ProviderFactory.getDHApNetProvider());
        assertNotNull(ProviderFactory.getDHChannelNetProvider());
        assertNotNull(ProviderFactory.getDHOldDeviceCacheProvider());
        assertNotNull(ProviderFactory.getDHOldChannelCacheProvider());
        // ProviderFactory has no getter for this route, so it is navigated by path and only its
        // type is checked.
        assertTrue(ARouter.getInstance().build("/OEMConfigModule/provider/AppConfigProvider").navigation() instanceof SettingBase);
    }

    /**
     * The providers that the start and the first screens call, against the cloud stand-in: the
     * account signs in, the user's session holds its token, and the device net provider lists the
     * account's devices.
     */
    @Test
    public void theProvidersTheStartNeedsAnswerFromTheCloud() throws Exception {
        // UserCloud.start clears any sign-in left by an earlier test, which is what lets the next
        // line expect a signed-out account.
        CloudServer cloud = UserCloud.start();
        try {
            assertFalse(ProviderFactory.getAccountProvider().isLoggedIn());
            UserCloud.signIn("alice", "alice123");
            assertTrue(ProviderFactory.getAccountProvider().isLoggedIn());
            // A signed-in account must have left a non-empty token in the user provider for later
            // signed calls.
            assertFalse(TextUtils.isEmpty(ProviderFactory.getUserProvider().getToken()));

            // A set makes the check ignore the order and any repeats of the listed ids.
            Set<String> devices = new HashSet<>();
            for (DHDeviceLite lite : ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1)) {
                devices.add(lite.getDeviceId());
            }
            // the first page: the eight devices that alice owns
            assertEquals(new HashSet<>(Arrays.asList("CAM0001", "NVR0001", "CAM0003", "LOCK0001", "BELL0001", "CHIME001", "GW0001", "HUB0001")), devices);
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            cloud.stop();
        }
    }
}
