/*
 * Checks DeviceCapabilities.buildLoginParams, which turns cached DHDevice entries into one
 * DeviceLoginParams each, in input order. The helper encrypts the username and password with the
 * device id as key, and the test expects them back decrypted. The port depends on both the ability
 * string and the private media port.
 */
package com.mm.android.devicemodule.base.config;

import static org.junit.Assert.assertEquals;

import com.mm.android.devicemodule.base.p2p.DeviceLoginParams;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK login parameters the device net provider hands to the login SDK for the cached devices
 * (this app is not in PaaS mode).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilitiesTest {

    private static DHDevice device(String id, String ability, String privatePort) {
        DHDevice device = new DHDevice();
        device.setDeviceId(id);
        device.setAbility(ability);
        device.setPrivateMediaPort(privatePort);
        // The key is the device id, so each device's account decrypts only with its own id.
        device.setDeviceUsername(CryptoUtils.encryptWithKey("admin", id));
        device.setDevicePassword(CryptoUtils.encryptWithKey("secret", id));
        return device;
    }

    @Test
    public void loginParamsCarryTheMediaPortAndTheDecryptedAccount() {
        List<DeviceLoginParams> params = DeviceCapabilities.buildLoginParams(Arrays.asList(
                device("CAM1", "WLAN,RTSV1", "9000"),
                device("CAM2", "WLAN,RTSV1", ""),
                device("CAM3", "WLAN", "9000")));

        assertEquals(3, params.size());
        // CAM1 has RTSV1 and port 9000, so its own port is used.
        assertEquals(9000, params.get(0).getPort());
        // CAM2 has RTSV1 but an empty port, and gets 8086.
        assertEquals(8086, params.get(1).getPort());
        // CAM3 has port 9000 but no RTSV1, and gets 554, so the ability decides before the port
        // does.
        assertEquals(554, params.get(2).getPort());
        assertEquals("CAM1", params.get(0).getSn());
        assertEquals("admin", params.get(0).getUser());
        assertEquals("secret", params.get(0).getPwd());
    }
}
