package com.mm.android.saasmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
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
import java.util.List;

/**
 * Drives the cloud provider that the app looks up through ARouter against the cloud stand-in:
 * configure, sign in, list devices, and the server codes that TelberenSaasClient turns into the
 * app's error codes.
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

    /** The provider as the app gets it, pointed at the stand-in and given an account's credentials. */
    private static CloudApiService provider(String account, String password) {
        CloudApiService saas = ProviderFactory.getSaasProvider();
        saas.sendDeviceCommand(cloud.host(), "app", "app-key", "push-1", "project", "5.0.0", 0, "V5.0.0");
        saas.bindDevice("account\\" + account, Md5Utils.md5HexLower(password));
        return saas;
    }

    /** Signs in as the app does: a token for the account, then calls signed with that token. */
    private static CloudApiService signedIn() throws BusinessException {
        CloudApiService saas = provider("alice", "alice123");
        UniLoginInfo token = saas.getLoginToken(0, 0, 5000);
        saas.bindDevice("token/" + token.getUsername(), token.getToken());
        return saas;
    }

    @Test
    public void signsInAndListsTheAccountsDevices() throws BusinessException {
        CloudApiService saas = signedIn();
        UniUserInfo user = saas.loginAccount(480, 5000);
        assertEquals(1001, user.getUserId());
        assertEquals("Alice", user.getNickName());

        List<DHDeviceLite> lites = saas.listDeviceLites(-1, 10, "", "true", 5000);
        assertEquals(2, lites.size());
        assertEquals("CAM0001", lites.get(0).getDeviceId());
        List<DHDevice> devices = saas.listDevicesFromLite(lites, 5000);
        assertEquals("Living room", devices.get(0).getName());
        assertEquals(2, devices.get(1).getChannels().size());
    }

    @Test
    public void serverCodesBecomeTheAppsErrorCodes() throws BusinessException {
        // A wrong password is refused in the API envelope (HTTP 200): server 1100 is app 2001.
        try {
            provider("alice", "wrong").getLoginToken(0, 0, 5000);
            fail("signed in with a wrong password");
        } catch (BusinessException e) {
            assertEquals(2001, e.errorCode);
        }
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
}
