package com.mm.android.devicemanagermodule.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.provider.ApProvider;
import com.mm.android.devicemanagermodule.provider.DeviceManager;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A PaaS device's upgrade goes to the device through the SaaS cloud's upgrade call, another's
 * through the civil cloud's, and runs to its end; an accessory's end names the accessory.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeManagerTest {

    private static void upgrade(String uuid) {
        UpgradeReqInfo info = new UpgradeReqInfo();
        info.uuid = uuid;
        info.url = "http://upgrade.example/cam.bin";
        info.upgrade = 1;
        ArrayList<UpgradeReqInfo> infos = new ArrayList<>();
        infos.add(info);
        DeviceUpgradeManager.getInstance().upgradeDevices(infos);
    }

    @Test
    public void upgradesAPaasDeviceThroughTheSaasCloudAndOthersThroughTheCivilOne() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            DeviceInfo device = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001");
            device.setPaasFlag(true);
            upgrade(device.getUuid());
            UserCloud.settleUntil(() -> cloud.actionsSentTo("CAM0001").contains("transfer.upgrade.UpgradeExcute"), 15000);
            assertTrue(cloud.actionsSentTo("CAM0001").contains("transfer.upgrade.UpgradeExcute"));

            // the civil call names the device by its id and carries the package url
            // the home list's loading may since have stored a copy of the device: the flag goes on the cached one
            device = ProviderManager.getDeviceCacheProvider().getDevice("CAM0001");
            device.setPaasFlag(false);
            upgrade(device.getUuid());
            UserCloud.settleUntil(() -> cloud.actionsSentTo("CAM0001").contains("dms.base.UpgradeDevice"), 15000);
            assertTrue(cloud.actionsSentTo("CAM0001").contains("dms.base.UpgradeDevice"));
        } finally {
            cloud.stop();
        }
    }

    /**
     * The doorbell's upgrade, started as its version page starts it, runs to its end: downloading,
     * upgrading, then idle at 100, the doorbell then having the new version.
     */
    @Test
    public void anUpgradeRunsToItsEnd() throws Exception {
        CloudServer cloud = ManagerCloud.startSignedIn();
        try {
            String uuid = ProviderManager.getDeviceCacheProvider().getDevice("BELL0001").getUuid();
            upgrade(uuid);
            UserCloud.settleUntil(() -> DeviceUpgradeManager.getInstance().getUpgradeInfo(uuid).getUpgradeDescribe() == UpgradeInfo.UpgradeDescribe.FileDownload, 15000);
            assertEquals(UpgradeInfo.UpgradeDescribe.FileDownload, DeviceUpgradeManager.getInstance().getUpgradeInfo(uuid).getUpgradeDescribe());
            UserCloud.settleUntil(() -> DeviceUpgradeManager.getInstance().getUpgradeInfo(uuid).getProgress() == 100, 15000);
            assertEquals(UpgradeInfo.UpgradeDescribe.Idle, DeviceUpgradeManager.getInstance().getUpgradeInfo(uuid).getUpgradeDescribe());
            assertEquals("1.0.4", DeviceManager.getInstance().getUpgradeInfo(uuid).getVersion());
        } finally {
            cloud.stop();
        }
    }

    /**
     * An accessory's upgrade, followed until the gateway reports it idle, tells the listeners
     * which accessory finished.
     */
    @Test
    public void anAccessorysFinishedUpgradeNamesTheAccessory() throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/com/telberen/cloudstub/cloud.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("catalog").add("dms.ag.GetApUpgradeProcess", JsonParser.parseString("{\"Status\": \"Idle\", \"Percent\": 100}"));
        File file = File.createTempFile("cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        CloudServer cloud = ManagerCloud.startSignedIn(file);
        EventEngine engine = EventEngine.getEventEngine("upgrade_info");
        List<String> named = new ArrayList<>();
        EventHandler listener = new EventHandler() {
            @Override
            public void handleEventOnUiThread(Event event) {
                if (event.getEventId() == R.id.ap_upgrade_info) {
                    named.add(event.getString("ap_uuid"));
                }
            }
        };
        engine.register(listener);
        String uuid = ProviderManager.getApCacheProvider().listAlarmPeripherals(
                ProviderManager.getDeviceCacheProvider().getDevice("GW0001").getUuid()).get(0).getUuid();
        try {
            UpgradeReqInfo info = new UpgradeReqInfo();
            info.uuid = uuid;
            info.type = 1;
            ArrayList<UpgradeReqInfo> infos = new ArrayList<>();
            infos.add(info);
            DeviceUpgradeManager.getInstance().upgradeDevices(infos);
            UserCloud.settleUntil(() -> !named.isEmpty(), 15000);
            assertEquals(uuid, named.isEmpty() ? "no event" : named.get(0));
        } finally {
            // a negative start time ends the accessory's poll
            ApProvider.upgradeStartTimes.put(uuid, -1L);
            engine.unregister(listener);
            cloud.stop();
        }
    }
}
