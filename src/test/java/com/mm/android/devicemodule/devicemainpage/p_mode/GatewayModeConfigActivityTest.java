package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHAp;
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

/**
 * The gateway's Away mode settings, as its Mode settings open them, against a cloud whose Away
 * mode arms only the motion sensor: the page lists the accessories with that one on.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeConfigActivityTest {
    private CloudServer cloud;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/com/telberen/cloudstub/cloud.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray armed = new JsonArray();
        armed.add("3");
        JsonObject away = new JsonObject();
        away.add("list", armed);
        data.getAsJsonObject("catalog").add("transfer.device.DefenceSceneModeInfoGet", away);
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        cloud = ManagerCloud.startSignedIn(file);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    @Test
    public void awayListsTheAccessoriesWithTheArmedOneOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayModeConfigActivity.class)
                .putExtra("DEVICE_INFO", ProviderFactory.getDeviceCacheManager().getDevice("GW0001"))
                .putExtra("key_scene_mode", "Away");
        GatewayModeConfigActivity page = Robolectric.buildActivity(GatewayModeConfigActivity.class, intent).setup().visible().get();
        ExpandableListView aps = (ExpandableListView) page.findViewById(R.id.ap_list);
        UserCloud.settleUntil(() -> aps.isShown() && aps.getExpandableListAdapter().getGroupCount() > 0, 15000);
        ExpandableListAdapter adapter = aps.getExpandableListAdapter();
        assertEquals(6, adapter.getChildrenCount(0));
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            DHAp ap = (DHAp) adapter.getChild(0, i);
            assertEquals(ap.getApName(), "3".equals(ap.getApId()) ? "on" : "off", ap.getApEnable());
        }
    }
}
