/*
 * Looks up the OEM module's providers through ARouter, both by route path and by interface type,
 * and checks what the server provider reads from the shipped configuration. The fixed host, secure
 * port and p2p values are checked, and two values are matched against the first app entry of the
 * cloud JSON file. It also checks the function provider's flags and that the app config route
 * yields a SettingBase.
 */
package com.mm.android.oemconfigmodule;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.unifiedapimodule.setting.FunctionConfigProvider;
import com.mm.android.unifiedapimodule.setting.SettingBase;
import com.mm.android.unifiedapimodule.setting.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.Reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OemConfigProvidersTest {

    @Test
    public void theConfigProvidersResolveByPathAndByInterfaceWithTheShippedConfig() throws Exception {
        SettingInfo server = (SettingInfo) ARouter.getInstance().build("/OEMConfigModule/provider/ServerConfigProvider").navigation();
        // assertSame requires the path lookup and the SettingInfo interface lookup to return one
        // and the same provider instance.
        assertSame(server, ARouter.getInstance().navigation(SettingInfo.class));
        assertEquals("www.example.com", server.getHost());
        assertTrue(server.isSecure());
        assertEquals(1443, server.getSecurePort());
        assertEquals("p2p.example.com", server.getP2pIp());

        // The cloud stand-in knows the app by the identity the app ships.
        JsonObject app;
        // The relative path resolves against the JVM's working directory, so the test only finds
        // the file when run from a directory that contains stubs/.
        try (Reader in = new FileReader("stubs/com/telberen/cloudstub/cloud.json")) {
            app = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("apps").get(0).getAsJsonObject();
        }
        // The server host getter must equal the app's username field and the server URL getter its
        // secret field, so the shipped configuration and the JSON file must carry the same
        // identity.
        assertEquals(app.get("username").getAsString(), server.getServerHost());
        assertEquals(app.get("secret").getAsString(), server.getServerUrl());

        FunctionConfigProvider functions = (FunctionConfigProvider) ARouter.getInstance().build("/OEMConfigModule/provider/FunctionConfigProvider").navigation();
        assertTrue(functions.isThirdLoginSupported());
        // Third-party login must be reported as supported and getPlayConfig as false for the
        // shipped configuration.
        assertFalse(functions.getPlayConfig());
        assertTrue(ARouter.getInstance().build("/OEMConfigModule/provider/AppConfigProvider").navigation() instanceof SettingBase);
    }
}
