package com.mm.android.devicemanagermodule.upgrade;

import static org.junit.Assert.assertTrue;

import com.android.business.entity.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.devicemanagermodule.ManagerCloud;
import com.mm.android.usermodule.UserCloud;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A PaaS device's upgrade goes to the device through the SaaS cloud's upgrade call, another's
 * through the civil cloud's.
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
}
