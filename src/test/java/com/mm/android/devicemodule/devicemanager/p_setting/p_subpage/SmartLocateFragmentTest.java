package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;

/** The Sound localization page of a camera with the SmartLocate ability, as its settings row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SmartLocateFragmentTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telberen/cloudstub/cloud.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject camera = data.getAsJsonArray("devices").get(0).getAsJsonObject();
        camera.addProperty("ability", camera.get("ability").getAsString() + ",SmartLocate");
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    /**
     * The page reads the switch as set (on, through the app's own set call: the cloud stand-in
     * answers a query only for switches set before): the spinner goes and the switch shows.
     */
    @Test
    public void thePageLoadsItsSwitch() throws Exception {
        AbilityStatusInfo on = new AbilityStatusInfo();
        on.setDeviceMap(new HashMap<>(Collections.singletonMap("smartLocate", "on")));
        ProviderFactory.getSaasProvider().setAbilityStatus("CAM0001", "", on, 15000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSubPageActivity.class)
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE")
                .putExtra("DHCHANNEL_INFO", ProviderFactory.getDeviceCacheManager().getChannel("CAM0001", "0"));
        Activity page = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        View progress = page.findViewById(R.id.device_setting_item_progress);
        UserCloud.settleUntil(() -> !progress.isShown(), 15000);
        View toggle = page.findViewById(R.id.device_setting_item_switch);
        assertTrue(!progress.isShown() && toggle.isShown());
    }
}
