package com.mm.android.devicemanagermodule.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.business.entity.DeviceInfo;
import com.android.business.entity.UpgradeInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.devicemanagermodule.provider.DeviceManager;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A PaaS device's upgrade goes to the device through the SaaS cloud's upgrade call, another's
 * through the civil cloud's, and runs to its end.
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
}
