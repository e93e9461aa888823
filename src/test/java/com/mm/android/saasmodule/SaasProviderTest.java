package com.mm.android.saasmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mm.android.devicemodule.base.config.DeviceCapabilities;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.remote.CloudApiService;
import com.telberen.cloudstub.CloudServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the cloud provider that the app looks up through ARouter against the cloud stand-in: the
 * HTTP status that TelberenSaasClient turns into the app's error code.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasProviderTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws IOException {
        cloud = CloudServer.start(0, new File("stubs/com/telberen/cloudstub/cloud.json"));
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Signs in as the app does: the provider pointed at the stand-in, a token for the account, then calls signed with that token. */
    private static CloudApiService signedIn() throws BusinessException {
        CloudApiService saas = ProviderFactory.getSaasProvider();
        saas.sendDeviceCommand(cloud.host(), "app", "app-key", "push-1", "project", "5.0.0", 0, "V5.0.0");
        saas.bindDevice("account\\alice", Md5Utils.md5HexLower("alice123"));
        UniLoginInfo token = saas.getLoginToken(0, 0, 5000);
        saas.bindDevice("token/" + token.getUsername(), token.getToken());
        return saas;
    }

    @Test
    public void anEndedSessionIsAppCode3() throws BusinessException {
        // After a logout the session's token no longer signs: HTTP 401 is app code 3.
        CloudApiService saas = signedIn();
        assertTrue(saas.verifyCode("push-1", 5000));
        try {
            saas.loginAccount(480, 5000);
            fail("an ended session was still accepted");
        } catch (BusinessException e) {
            assertEquals(3, e.errorCode);
        }
    }

    @Test
    public void theHomeListTellsAGatewaysAccessoriesAndANonPaasDeviceApart() throws BusinessException {
        // as the home list loads them: the device pages, then the details of their devices
        signedIn();
        Map<String, DHDevice> devices = new HashMap<>();
        for (DHDevice device : ProviderFactory.getDHDeviceNetProvider().toDHDevices(ProviderFactory.getDHDeviceNetProvider().listDevicesByGroup(-1))) {
            devices.put(device.getDeviceId(), device);
        }
        DHDevice gateway = devices.get("GW0001");
        assertTrue(DeviceCapabilities.isArcOrAgwDevice(gateway));
        List<String> kinds = new ArrayList<>();
        for (DHAp ap : gateway.getAps()) {
            kinds.add(ap.getApType() + "/" + ap.getApModel());
        }
        assertEquals(Arrays.asList("SmartLock/K6", "AlarmBell/WS1", "MobileSensor/PIR", "Unkown/IS", "GasSensor/LC-AD2",
                "MobileSensor/MV"), kinds);
        assertTrue(devices.get("BELL0001").isNonPaasDevice());
        assertTrue(devices.get("BELL0001").isCanBeUpgrade());
        assertFalse(devices.get("CAM0001").isNonPaasDevice());
    }
}
